/*
 * Room data-access contract for the three tables. Every insert overwrites any row that has the
 * same id. Plant and log lists come back as Flows that emit again when their table changes. Single
 * lookups and deletes are suspend calls.
 */
package com.example.florapulse.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    // Plants
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlant(plant: PlantEntity)

    /**
     * Removes only the plant row; care_logs has no foreign key, so its logs stay until
     * deleteCareLogsForPlant is called with the same id.
     */
    @Query("DELETE FROM plants WHERE id = :id")
    suspend fun deletePlant(id: String)

    @Query("SELECT * FROM plants ORDER BY name ASC")
    fun getAllPlants(): Flow<List<PlantEntity>>

    @Query("SELECT * FROM plants WHERE id = :id")
    suspend fun getPlantById(id: String): PlantEntity?

    // Care Logs
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCareLog(log: CareLogEntity)

    @Query("SELECT * FROM care_logs WHERE plantId = :plantId ORDER BY timestamp DESC")
    fun getCareLogsForPlant(plantId: String): Flow<List<CareLogEntity>>
    
    @Query("DELETE FROM care_logs WHERE plantId = :plantId")
    suspend fun deleteCareLogsForPlant(plantId: String)

    // Diagnosis History
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDiagnosis(diagnosis: DiagnosisHistoryEntity)

    @Query("SELECT * FROM diagnosis_history ORDER BY timestamp DESC")
    fun getAllDiagnoses(): Flow<List<DiagnosisHistoryEntity>>
}
