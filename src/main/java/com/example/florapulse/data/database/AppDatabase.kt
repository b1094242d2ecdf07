/*
 * Room database over the plant, care-log and diagnosis tables at schema version 2, with one DAO.
 */
package com.example.florapulse.data.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PlantEntity::class, CareLogEntity::class, DiagnosisHistoryEntity::class], version = 2, exportSchema = true)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao
}
