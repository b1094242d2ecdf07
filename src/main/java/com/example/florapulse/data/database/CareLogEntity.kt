/*
 * One care_logs row: an action recorded against a plant id at a Long timestamp, with every field
 * required.
 */
package com.example.florapulse.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "care_logs")
data class CareLogEntity(
    @PrimaryKey val id: String,
    val plantId: String,
    val actionType: String,
    val timestamp: Long,
    val notes: String
)
