/*
 * Concrete Room database that creates, checks and tracks the schema for plants, care_logs and
 * diagnosis_history. Room uses the delegate from createOpenDelegate when a connection opens. A new
 * file gets every table plus the room_master_table identity row. An existing file is compared
 * column by column in onValidateSchema, and onOpen starts the invalidation tracker. That tracker,
 * built over the same three table names, is what lets the DAO's Flow queries emit again after
 * writes. The DAO is created lazily on the first appDao call and reused after that.
 */
package com.example.florapulse.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * The default lazy mode synchronises initialisation, so this is built at most once, on first
   * access, and every appDao call returns the same instance.
   */
  private val _appDao: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 2 matches the @Database annotation; the first hash string is the same value
    // createAllTables stores as identity_hash.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "28325e5f68cb7fd61626d5989d5e9a97", "d19938c6cd17262ac32144aecd892c97") {
      // Runs on a brand-new database file; IF NOT EXISTS turns each statement into a no-op for a
      // table that is already present.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column types and NOT NULL flags here must mirror the plants definitions in
        // onValidateSchema, since that check compares the file against those definitions.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plants` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `species` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `potDate` INTEGER NOT NULL, `lastWatered` INTEGER NOT NULL, `wateringIntervalDays` INTEGER NOT NULL, `lastFertilized` INTEGER NOT NULL, `fertilizingIntervalDays` INTEGER NOT NULL, `humidityZone` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `care_logs` (`id` TEXT NOT NULL, `plantId` TEXT NOT NULL, `actionType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `notes` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // plantId here is the only nullable column in all three tables, matching the nullable
        // plantId property of DiagnosisHistoryEntity.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `diagnosis_history` (`id` TEXT NOT NULL, `plantId` TEXT, `plantName` TEXT NOT NULL, `diagnosisResult` TEXT NOT NULL, `confidence` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `leafColorChanges` TEXT NOT NULL, `advice` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // room_master_table keeps the schema identity hash alongside the data so Room can tell on
        // later opens whether the file matches this schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single identity row even if this runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28325e5f68cb7fd61626d5989d5e9a97')")
      }

      // Drops only the three entity tables; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `plants`")
        connection.execSQL("DROP TABLE IF EXISTS `care_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `diagnosis_history`")
      }

      // Left empty, so no rows are seeded when the database is first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so the tracker can observe writes to the three tables and drive the
        // DAO's Flow queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before a migration; none of these tables is an
        // FTS table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Tables are checked in the order plants, care_logs, diagnosis_history. The first mismatch
      // returns invalid with an expected-versus-found description, and later tables are not read.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsPlants: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
        // elsewhere), default value and origin; a difference in name, type, nullability or key
        // position makes the tables unequal.
        _columnsPlants.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("species", TableInfo.Column("species", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("potDate", TableInfo.Column("potDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("lastWatered", TableInfo.Column("lastWatered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("wateringIntervalDays", TableInfo.Column("wateringIntervalDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("lastFertilized", TableInfo.Column("lastFertilized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("fertilizingIntervalDays", TableInfo.Column("fertilizingIntervalDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlants.put("humidityZone", TableInfo.Column("humidityZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets declare that plants has no foreign keys or indices, so one added to the file
        // would also fail the comparison.
        val _foreignKeysPlants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlants: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlants: TableInfo = TableInfo("plants", _columnsPlants, _foreignKeysPlants, _indicesPlants)
        // read inspects the live table through the open connection, so the check is against the
        // actual file rather than the entity class.
        val _existingPlants: TableInfo = read(connection, "plants")
        if (!_infoPlants.equals(_existingPlants)) {
          // For example, if an older file lacked humidityZone, this returns false with both table
          // descriptions in the message and the database is not used.
          return RoomOpenDelegate.ValidationResult(false, """
              |plants(com.example.florapulse.data.database.PlantEntity).
              | Expected:
              |""".trimMargin() + _infoPlants + """
              |
              | Found:
              |""".trimMargin() + _existingPlants)
        }
        val _columnsCareLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCareLogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // plantId is a plain NOT NULL column with no foreign-key entry, so nothing in the schema
        // requires a matching plants row.
        _columnsCareLogs.put("plantId", TableInfo.Column("plantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCareLogs.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCareLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCareLogs.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCareLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCareLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCareLogs: TableInfo = TableInfo("care_logs", _columnsCareLogs, _foreignKeysCareLogs, _indicesCareLogs)
        val _existingCareLogs: TableInfo = read(connection, "care_logs")
        if (!_infoCareLogs.equals(_existingCareLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |care_logs(com.example.florapulse.data.database.CareLogEntity).
              | Expected:
              |""".trimMargin() + _infoCareLogs + """
              |
              | Found:
              |""".trimMargin() + _existingCareLogs)
        }
        val _columnsDiagnosisHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDiagnosisHistory.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosisHistory.put("plantId", TableInfo.Column("plantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosisHistory.put("plantName", TableInfo.Column("plantName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosisHistory.put("diagnosisResult", TableInfo.Column("diagnosisResult", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // confidence is stored as REAL, the SQLite type used for the entity's Double.
        _columnsDiagnosisHistory.put("confidence", TableInfo.Column("confidence", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosisHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosisHistory.put("leafColorChanges", TableInfo.Column("leafColorChanges", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosisHistory.put("advice", TableInfo.Column("advice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDiagnosisHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDiagnosisHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDiagnosisHistory: TableInfo = TableInfo("diagnosis_history", _columnsDiagnosisHistory, _foreignKeysDiagnosisHistory, _indicesDiagnosisHistory)
        val _existingDiagnosisHistory: TableInfo = read(connection, "diagnosis_history")
        if (!_infoDiagnosisHistory.equals(_existingDiagnosisHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |diagnosis_history(com.example.florapulse.data.database.DiagnosisHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoDiagnosisHistory + """
              |
              | Found:
              |""".trimMargin() + _existingDiagnosisHistory)
        }
        // Reached only when all three tables match their expected definitions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No shadow tables or views exist, so both maps stay empty and only the three real tables are
    // watched for changes.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "plants", "care_logs", "diagnosis_history")
  }

  public override fun clearAllTables() {
    // Empties the three tables without dropping them; false is passed for foreign keys, in line
    // with none being declared.
    super.performClear(false, "plants", "care_logs", "diagnosis_history")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Only AppDao is registered, and the converters it needs are whatever AppDao_Impl reports.
    _typeConvertersMap.put(AppDao::class, AppDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Stays empty because no auto-migration specs are declared.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // Returns no migrations, so this class itself supplies no automatic path from an older schema
    // version.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reads the lazy holder, so the DAO is created on the first call here rather than when the
   * database is built.
   */
  public override fun appDao(): AppDao = _appDao.value
}
