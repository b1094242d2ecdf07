package com.example.florapulse

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.florapulse.presentation.ui.screens.DiagnoseScreen
import com.example.florapulse.presentation.ui.screens.HistoryScreen
import com.example.florapulse.presentation.ui.screens.PlantDetailsDialog
import com.example.florapulse.presentation.ui.screens.PlantsScreen
import com.example.florapulse.presentation.viewmodel.AppViewModel
import com.example.florapulse.ui.theme.AppTheme

private val tabs = listOf("Plants" to Icons.Default.LocalFlorist, "Diagnose" to Icons.Default.Search, "History" to Icons.Default.History)

/**
 * The whole UI: a top bar with the reminders switch, one of three tabs, and the details dialog of the
 * selected plant. The activity's Hilt factory makes the AppViewModel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun App(viewModel: AppViewModel = viewModel()) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val remindersEnabled by viewModel.remindersEnabled.collectAsState()
    AppTheme {
        Scaffold(
            topBar = {
                TopAppBar(title = { Text(stringResource(R.string.app_name)) }, actions = {
                    Row(Modifier.toggleable(remindersEnabled, onValueChange = viewModel::toggleReminders).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Reminders", modifier = Modifier.padding(end = 8.dp))
                        Switch(checked = remindersEnabled, onCheckedChange = null)
                    }
                })
            },
            bottomBar = {
                NavigationBar {
                    tabs.forEachIndexed { index, (label, icon) ->
                        NavigationBarItem(selected = tab == index, onClick = { tab = index }, icon = { Icon(icon, contentDescription = null) }, label = { Text(label) })
                    }
                }
            }
        ) { padding ->
            Box(Modifier.padding(padding)) {
                when (tab) {
                    0 -> PlantsScreen(viewModel)
                    1 -> DiagnoseScreen(viewModel)
                    else -> HistoryScreen(viewModel)
                }
            }
        }
        PlantDetailsDialog(viewModel)
    }
}
