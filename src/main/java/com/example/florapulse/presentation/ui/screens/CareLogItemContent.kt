/*
 * Shows the selected plant from AppViewModel in a dialog with its care dates, intervals and
 * humidity zone, and sends water, fertilize, custom-log, close and delete requests back to the
 * view model. The three logging buttons share one notes field. The care history reads careLogs
 * into a height-capped LazyColumn keyed by log id. Each row is built by CareLogItemContent, which
 * chooses an icon and tint from the action type string.
 */
package com.example.florapulse.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridGoldenratio
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.example.florapulse.data.database.CareLogEntity
import com.example.florapulse.presentation.viewmodel.AppViewModel
import com.example.florapulse.ui.theme.WaterBlue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Returns the row as a ColumnScope lambda instead of drawing it, so the caller passes it as a
 * Column's content and it composes there.
 */
@Composable
private fun CareLogItemContent(log: CareLogEntity): @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // Matching is exact and case-sensitive, so a custom action such as "water" in lower case
        // gets the Info icon.
        val icon = when (log.actionType) {
            "Water" -> Icons.Default.WaterDrop
            "Fertilize" -> Icons.Default.Spa
            "Repot" -> Icons.Default.GridGoldenratio
            else -> Icons.Default.Info
        }
        // Repot has its own icon but no color of its own, so it shares the tertiary tint with
        // custom actions.
        val color = when (log.actionType) {
            "Water" -> WaterBlue
            "Fertilize" -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.tertiary
        }
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = color)
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Text(text = log.actionType, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                // The timestamp is read as epoch milliseconds and shown as abbreviated month, day
                // and 24-hour time in the device locale.
                val timeStr = SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()).format(Date(log.timestamp))
                Text(text = timeStr, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
            }
            // Empty notes add no line, so the row stays one line tall.
            if (log.notes.isNotEmpty()) {
                Text(text = log.notes, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
        }
    }
}

/**
 * The selected plant's details, its care actions and its care history, newest first. Closing it
 * clears the selection; it shows nothing while no plant is selected.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun PlantDetailsDialog(viewModel: AppViewModel) {
    // The state is collected before the early return, so a later selection recomposes this
    // function and brings the dialog up.
    val plant = viewModel.selectedPlant.collectAsState().value ?: return
    val logs by viewModel.careLogs.collectAsState(initial = emptyList())
    // These remembered fields come after the early return, so they leave composition when the
    // selection clears and start empty the next time a plant opens.
    var notes by remember { mutableStateOf("") }
    var actionType by remember { mutableStateOf("") }
    // The list keeps its first item's key in view, so a new log would land above it unless scrolled to.
    val historyState = rememberLazyListState()
    // The key is the first log's id, or null when the list is empty, so the scroll runs only when
    // a different log becomes first, not when entries further down change.
    LaunchedEffect(logs.firstOrNull()?.id) { historyState.scrollToItem(0) }
    val date = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    AlertDialog(
        onDismissRequest = { viewModel.selectPlant(null) },
        modifier = Modifier.padding(16.dp),
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text(plant.name) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(plant.species, color = MaterialTheme.colorScheme.primary)
                Text("Last watered: ${date.format(Date(plant.lastWatered))} · every ${plant.wateringIntervalDays} days", fontSize = 12.sp)
                Text("Last fertilized: ${date.format(Date(plant.lastFertilized))} · every ${plant.fertilizingIntervalDays} days", fontSize = 12.sp)
                Text("Humidity zone: ${plant.humidityZone}", fontSize = 12.sp)
                OutlinedTextField(notes, { notes = it }, label = { Text("Notes (optional)") })
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One notes value serves all three logging buttons, and each clears it after
                    // sending so the same text is not logged twice.
                    Button(onClick = { viewModel.waterPlant(plant, notes); notes = "" }) { Text("Water") }
                    Button(onClick = { viewModel.fertilizePlant(plant, notes); notes = "" }) { Text("Fertilize") }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(actionType, { actionType = it }, label = { Text("Custom action") }, singleLine = true, modifier = Modifier.weight(1f))
                    // The custom action text goes to the view model as typed, and both fields are
                    // cleared afterwards.
                    OutlinedButton(onClick = { viewModel.logCustomAction(plant.id, actionType, notes); notes = ""; actionType = "" }, modifier = Modifier.padding(start = 8.dp)) { Text("Log") }
                }
                Text("Care history", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
                // The cap gives the LazyColumn a bounded height, because inside the vertically
                // scrolling column it would otherwise get an unbounded height constraint, which
                // Compose rejects.
                LazyColumn(Modifier.heightIn(max = 240.dp), state = historyState) {
                    // Keys are log ids looked up by index and cast to the non-null key type that
                    // items expects. Every content type is null, so all rows share one type.
                    items(
                        count = logs.size,
                        key = PlantDetailsDialogItemKey({ (it as CareLogEntity).id }, logs) as (Int) -> Any,
                        contentType = PlantDetailsDialogItemContentType(PlantDetailsDialogNoContentType(), logs)
                    ) { index ->
                        Column(content = CareLogItemContent(logs[index]))
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { viewModel.selectPlant(null) }) { Text("Close") } },
        dismissButton = {
            TextButton(onClick = { viewModel.deletePlant(plant.id) }) { Text("Delete", color = MaterialTheme.colorScheme.error) }
        }
    )
}
