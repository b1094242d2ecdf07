/*
 * Declares the data operations the app uses for plants, their care logs and diagnosis history.
 * Observed lists are returned as Flow streams, and one-off lookups and writes are suspend
 * functions.
 */
package com.example.florapulse.domain.repository

import com.example.florapulse.data.database.CareLogEntity
import com.example.florapulse.data.database.DiagnosisHistoryEntity
import com.example.florapulse.data.database.PlantEntity
import kotlinx.coroutines.flow.Flow

interface AppRepository {
    fun getAllPlants(): Flow<List<PlantEntity>>
    /**
     * A null result means no stored plant has this id.
     */
    suspend fun getPlantById(id: String): PlantEntity?
    suspend fun addPlant(plant: PlantEntity)
    suspend fun deletePlant(id: String)
    
    fun getCareLogsForPlant(plantId: String): Flow<List<CareLogEntity>>
    suspend fun addCareLog(log: CareLogEntity)

    fun getAllDiagnoses(): Flow<List<DiagnosisHistoryEntity>>
    suspend fun addDiagnosis(diagnosis: DiagnosisHistoryEntity)
}
