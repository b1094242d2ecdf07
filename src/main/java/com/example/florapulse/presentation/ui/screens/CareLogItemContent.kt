package com.example.florapulse.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridGoldenratio
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.florapulse.data.database.CareLogEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the row content as a ColumnScope lambda, so the caller decides which Column it goes into.
 */
@Composable()
private fun CareLogItemContent(log: CareLogEntity): @Composable() ColumnScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // Matches exact, case-sensitive strings. Any other action type, such as "water", gets the
        // Info icon.
        val icon = when (log.actionType) {
            "Water" -> Icons.Default.WaterDrop
            "Fertilize" -> Icons.Default.Spa
            "Repot" -> Icons.Default.GridGoldenratio
            else -> Icons.Default.Info
        }
        // "Repot" has no colour of its own, so it shares the tertiary tint with unknown types.
        val color = when (log.actionType) {
            "Water" -> Color(0xFF3B82F6)
            "Fertilize" -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.tertiary
        }
        // No content description, because the action type is shown as text beside the icon.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = color)
        Spacer(modifier = Modifier.width(12.dp))
        Column() {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Text(text = log.actionType, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                // The timestamp is read as epoch milliseconds and shown in 24-hour time, e.g. "Mar
                // 5, 14:07" in an English locale.
                val timeStr = SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()).format(Date(log.timestamp))
                Text(text = timeStr, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
            }
            // Notes that are only whitespace still count as not empty and are shown.
            if (log.notes.isNotEmpty()) {
                Text(text = log.notes, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
        }
    }
}
