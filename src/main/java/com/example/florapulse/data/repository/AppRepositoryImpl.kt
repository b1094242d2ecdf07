/*
 * Implements AppRepository as a single shared instance that hands each call to the injected
 * AppDao. Lists of plants, care logs and diagnoses come back as the DAO's Flow streams, while
 * single lookups and writes are suspend calls. Only deletePlant does more than forward one call.
 */
package com.example.florapulse.data.repository

import com.example.florapulse.data.database.AppDao
import com.example.florapulse.data.database.CareLogEntity
import com.example.florapulse.data.database.DiagnosisHistoryEntity
import com.example.florapulse.data.database.PlantEntity
import com.example.florapulse.domain.repository.AppRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class AppRepositoryImpl @Inject constructor(
    private val appDao: AppDao
) : AppRepository {

    override fun getAllPlants(): Flow<List<PlantEntity>> = appDao.getAllPlants()

    override suspend fun getPlantById(id: String): PlantEntity? = appDao.getPlantById(id)

    override suspend fun addPlant(plant: PlantEntity) = appDao.insertPlant(plant)

    /**
     * The plant row is removed first, and then the care logs stored under the same id; diagnosis
     * history is left untouched.
     */
    override suspend fun deletePlant(id: String) {
        appDao.deletePlant(id)
        // This runs whether or not a plant row matched the id.
        appDao.deleteCareLogsForPlant(id)
    }

    override fun getCareLogsForPlant(plantId: String): Flow<List<CareLogEntity>> = appDao.getCareLogsForPlant(plantId)

    override suspend fun addCareLog(log: CareLogEntity) = appDao.insertCareLog(log)

    override fun getAllDiagnoses(): Flow<List<DiagnosisHistoryEntity>> = appDao.getAllDiagnoses()

    override suspend fun addDiagnosis(diagnosis: DiagnosisHistoryEntity) = appDao.insertDiagnosis(diagnosis)
}
