/*
 * One saved diagnosis row; only plantId may be null, so a result need not point at a stored plant.
 */
package com.example.florapulse.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "diagnosis_history")
data class DiagnosisHistoryEntity(
    @PrimaryKey val id: String,
    val plantId: String?,
    val plantName: String,
    val diagnosisResult: String,
    val confidence: Double,
    val timestamp: Long,
    val leafColorChanges: String,
    val advice: String
)
