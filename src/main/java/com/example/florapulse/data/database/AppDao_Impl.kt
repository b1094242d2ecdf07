package com.example.florapulse.data.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Written by hand in the form of Room's generated code (Room 2.7 runtime), since Room's annotation
 * processor does not run in this build. Column names and order follow AppDatabase_Impl's schema.
 */
public class AppDao_Impl(
  private val __db: RoomDatabase,
) : AppDao {
  private val __insertAdapterOfPlantEntity: EntityInsertAdapter<PlantEntity> = object : EntityInsertAdapter<PlantEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `plants` (`id`,`name`,`species`,`imageUrl`,`potDate`,`lastWatered`,`wateringIntervalDays`,`lastFertilized`,`fertilizingIntervalDays`,`humidityZone`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PlantEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.species)
      statement.bindText(4, entity.imageUrl)
      statement.bindLong(5, entity.potDate)
      statement.bindLong(6, entity.lastWatered)
      statement.bindLong(7, entity.wateringIntervalDays.toLong())
      statement.bindLong(8, entity.lastFertilized)
      statement.bindLong(9, entity.fertilizingIntervalDays.toLong())
      statement.bindText(10, entity.humidityZone)
    }
  }

  private val __insertAdapterOfCareLogEntity: EntityInsertAdapter<CareLogEntity> = object : EntityInsertAdapter<CareLogEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `care_logs` (`id`,`plantId`,`actionType`,`timestamp`,`notes`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CareLogEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.plantId)
      statement.bindText(3, entity.actionType)
      statement.bindLong(4, entity.timestamp)
      statement.bindText(5, entity.notes)
    }
  }

  private val __insertAdapterOfDiagnosisHistoryEntity: EntityInsertAdapter<DiagnosisHistoryEntity> = object : EntityInsertAdapter<DiagnosisHistoryEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `diagnosis_history` (`id`,`plantId`,`plantName`,`diagnosisResult`,`confidence`,`timestamp`,`leafColorChanges`,`advice`) VALUES (?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: DiagnosisHistoryEntity) {
      statement.bindText(1, entity.id)
      val _tmpPlantId: String? = entity.plantId
      if (_tmpPlantId == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpPlantId)
      }
      statement.bindText(3, entity.plantName)
      statement.bindText(4, entity.diagnosisResult)
      statement.bindDouble(5, entity.confidence)
      statement.bindLong(6, entity.timestamp)
      statement.bindText(7, entity.leafColorChanges)
      statement.bindText(8, entity.advice)
    }
  }

  public override suspend fun insertPlant(plant: PlantEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlantEntity.insert(_connection, plant)
  }

  public override suspend fun deletePlant(id: String): Unit = execute("DELETE FROM plants WHERE id = ?", id)

  public override fun getAllPlants(): Flow<List<PlantEntity>> {
    val _sql: String = "SELECT * FROM plants ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("plants")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readPlants(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPlantById(id: String): PlantEntity? {
    val _sql: String = "SELECT * FROM plants WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        readPlants(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertCareLog(log: CareLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCareLogEntity.insert(_connection, log)
  }

  public override fun getCareLogsForPlant(plantId: String): Flow<List<CareLogEntity>> {
    val _sql: String = "SELECT * FROM care_logs WHERE plantId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("care_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, plantId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPlantId: Int = getColumnIndexOrThrow(_stmt, "plantId")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<CareLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(CareLogEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfPlantId),
              _stmt.getText(_columnIndexOfActionType), _stmt.getLong(_columnIndexOfTimestamp), _stmt.getText(_columnIndexOfNotes)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCareLogsForPlant(plantId: String): Unit = execute("DELETE FROM care_logs WHERE plantId = ?", plantId)

  public override suspend fun insertDiagnosis(diagnosis: DiagnosisHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiagnosisHistoryEntity.insert(_connection, diagnosis)
  }

  public override fun getAllDiagnoses(): Flow<List<DiagnosisHistoryEntity>> {
    val _sql: String = "SELECT * FROM diagnosis_history ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("diagnosis_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPlantId: Int = getColumnIndexOrThrow(_stmt, "plantId")
        val _columnIndexOfPlantName: Int = getColumnIndexOrThrow(_stmt, "plantName")
        val _columnIndexOfDiagnosisResult: Int = getColumnIndexOrThrow(_stmt, "diagnosisResult")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfLeafColorChanges: Int = getColumnIndexOrThrow(_stmt, "leafColorChanges")
        val _columnIndexOfAdvice: Int = getColumnIndexOrThrow(_stmt, "advice")
        val _result: MutableList<DiagnosisHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpPlantId: String? = if (_stmt.isNull(_columnIndexOfPlantId)) null else _stmt.getText(_columnIndexOfPlantId)
          _result.add(DiagnosisHistoryEntity(_stmt.getText(_columnIndexOfId), _tmpPlantId, _stmt.getText(_columnIndexOfPlantName),
              _stmt.getText(_columnIndexOfDiagnosisResult), _stmt.getDouble(_columnIndexOfConfidence), _stmt.getLong(_columnIndexOfTimestamp),
              _stmt.getText(_columnIndexOfLeafColorChanges), _stmt.getText(_columnIndexOfAdvice)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /** Runs one write statement whose single argument is [arg]. */
  private suspend fun execute(_sql: String, arg: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, arg)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Reads every row that [_stmt] gives as a plant. */
  private fun readPlants(_stmt: SQLiteStatement): List<PlantEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfSpecies: Int = getColumnIndexOrThrow(_stmt, "species")
    val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
    val _columnIndexOfPotDate: Int = getColumnIndexOrThrow(_stmt, "potDate")
    val _columnIndexOfLastWatered: Int = getColumnIndexOrThrow(_stmt, "lastWatered")
    val _columnIndexOfWateringIntervalDays: Int = getColumnIndexOrThrow(_stmt, "wateringIntervalDays")
    val _columnIndexOfLastFertilized: Int = getColumnIndexOrThrow(_stmt, "lastFertilized")
    val _columnIndexOfFertilizingIntervalDays: Int = getColumnIndexOrThrow(_stmt, "fertilizingIntervalDays")
    val _columnIndexOfHumidityZone: Int = getColumnIndexOrThrow(_stmt, "humidityZone")
    val _result: MutableList<PlantEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(PlantEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfName), _stmt.getText(_columnIndexOfSpecies),
          _stmt.getText(_columnIndexOfImageUrl), _stmt.getLong(_columnIndexOfPotDate), _stmt.getLong(_columnIndexOfLastWatered),
          _stmt.getLong(_columnIndexOfWateringIntervalDays).toInt(), _stmt.getLong(_columnIndexOfLastFertilized),
          _stmt.getLong(_columnIndexOfFertilizingIntervalDays).toInt(), _stmt.getText(_columnIndexOfHumidityZone)))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
