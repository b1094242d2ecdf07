/*
 * Models the four states a plant scan moves through: idle, scanning, a successful diagnosis
 * record, or an error message.
 */
package com.example.florapulse.presentation.viewmodel

import com.example.florapulse.data.database.DiagnosisHistoryEntity

sealed interface ScanState {
    object Idle : ScanState
    object Scanning : ScanState
    data class Success(val diagnosis: DiagnosisHistoryEntity) : ScanState
    data class Error(val message: String) : ScanState
}
