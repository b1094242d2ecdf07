/*
 * Exercises the app's data rules through the real repository that Hilt hands to ReminderWorker,
 * against Room, WorkManager and the notification manager under Robolectric. Repository calls run
 * under runBlocking and are read back through each query's first emission. AppViewModel and the
 * worker finish their work on other threads or on the main looper, so settle() advances the looper
 * and polls until the expected state appears. WorkManager must be installed by initWorkManager
 * before any test enqueues work.
 */
package com.example.florapulse

import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.florapulse.data.database.CareLogEntity
import com.example.florapulse.data.database.DiagnosisHistoryEntity
import com.example.florapulse.data.database.PlantEntity
import com.example.florapulse.di.AppModule
import com.example.florapulse.presentation.viewmodel.AppViewModel
import com.example.florapulse.work.ReminderWorker
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules under the jobs: AppDao_Impl through the app's repository, the reminder worker and the diagnosis. */
@RunWith(AndroidJUnit4::class)
class DataTest {
    private val app = ApplicationProvider.getApplicationContext<FloraPulseApplication>()
    /**
     * The repository comes from the entry point that ReminderWorker uses, so the tests and the
     * worker share one instance.
     */
    private val repository = EntryPointAccessors.fromApplication(app, ReminderWorker.ReminderEntryPoint::class.java).repository()

    /**
     * Runs before every test and installs a real WorkManagerImpl built from the application's own
     * configuration, so WorkManager.getInstance(app) returns it.
     */
    @Before
    fun initWorkManager() = WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))

    /**
     * The name fills both of the first two fields, and lastCared fills two fields, so one argument
     * controls the plant's timing.
     */
    private fun plant(name: String, lastCared: Long = 0) = PlantEntity(name, name, "Snake Plant", "snake", 0, lastCared, 7, lastCared, 30, "Dry")

    /** Runs the main looper, where AppViewModel's coroutines run, until [done] holds. */
    private fun <T> settle(read: suspend () -> T, done: (T) -> Boolean): T {
        // Up to 100 rounds, each moving the main looper's clock by 100 ms, reading once and
        // sleeping 20 ms so background threads can catch up; if none passes, the test fails with
        // "never settled".
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val value = runBlocking { read() }
            if (done(value)) return value
            Thread.sleep(20)
        }
        error("never settled")
    }

    @Test
    fun replaceOverwritesAndQueriesKeepTheirOrder() = runBlocking {
        repository.addPlant(plant("Zamia"))
        repository.addPlant(plant("Aloe"))
        // The same key with a new humidityZone must replace the row, so the list still holds two
        // plants.
        repository.addPlant(plant("Zamia").copy(humidityZone = "High"))
        // Aloe comes before Zamia although it was added later, so the query is expected to sort by
        // name.
        assertEquals(listOf("Aloe" to "Dry", "Zamia" to "High"), repository.getAllPlants().first().map { it.name to it.humidityZone })
        repository.addCareLog(CareLogEntity("a", "Aloe", "Repot", 1, "first"))
        repository.addCareLog(CareLogEntity("b", "Aloe", "Water", 3, "last"))
        repository.addCareLog(CareLogEntity("c", "Aloe", "Mist", 2, ""))
        repository.addCareLog(CareLogEntity("d", "Zamia", "Water", 4, ""))
        // The timestamps 3, 2 and 1 give b, c, a, newest first, and Zamia's log d is left out.
        assertEquals(listOf("b", "c", "a"), repository.getCareLogsForPlant("Aloe").first().map { it.id })
        assertNull(repository.getPlantById("Fern"))
    }

    @Test
    fun deletingAPlantDropsItsLogsAndKeepsDiagnoses() = runBlocking {
        repository.addPlant(plant("Aloe"))
        repository.addCareLog(CareLogEntity("a", "Aloe", "Repot", 1, ""))
        // Diagnosis d points at Aloe, while e has no plant at all; both must survive deleting
        // Aloe.
        repository.addDiagnosis(DiagnosisHistoryEntity("d", "Aloe", "Aloe", "Healthy", 90.0, 1, "none", "none"))
        repository.addDiagnosis(DiagnosisHistoryEntity("e", null, "Desk Pothos", "Overwatered", 88.5, 2, "yellow", "wait"))
        repository.deletePlant("Aloe")
        assertTrue(repository.getAllPlants().first().isEmpty())
        assertTrue(repository.getCareLogsForPlant("Aloe").first().isEmpty())
        val diagnoses = repository.getAllDiagnoses().first()
        // e, with timestamp 2, comes before d, with 1, so diagnoses are also listed newest first.
        assertEquals(listOf("e", "d"), diagnoses.map { it.id })
        // A full equality check shows that the null link and the decimal confidence are stored and
        // read back unchanged.
        assertEquals(DiagnosisHistoryEntity("e", null, "Desk Pothos", "Overwatered", 88.5, 2, "yellow", "wait"), diagnoses[0])
    }

    @Test
    fun dataOutliveARestart() = runBlocking {
        repository.addPlant(plant("Aloe"))
        // A second database opened over the same file must see the row written through the
        // repository, with every field equal.
        val reopened = AppModule.provideDatabase(app)
        assertEquals(listOf(plant("Aloe")), reopened.appDao().getAllPlants().first())
        reopened.close()
    }

    @Test
    fun reminderNotifiesOnlyForDuePlants() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun runReminder() {
            val request = OneTimeWorkRequest.from(ReminderWorker::class.java)
            val workManager = WorkManager.getInstance(app)
            workManager.enqueue(request)
            // Waits until this request's state reaches SUCCEEDED, so the notification count is
            // checked only after the worker has finished.
            settle({ workManager.getWorkInfoById(request.id).get()!!.state }) { it == WorkInfo.State.SUCCEEDED }
        }
        runBlocking { repository.addPlant(plant("Aloe", System.currentTimeMillis())) }
        runReminder()
        assertTrue(notifications.allNotifications.isEmpty())
        // Zamia's care time is a week in the past and must count as due, while Aloe, cared for
        // just now, must not.
        runBlocking { repository.addPlant(plant("Zamia", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))) }
        runReminder()
        // single() also proves that the first run posted nothing and the second posted exactly one
        // notification.
        val text = notifications.allNotifications.single().extras.getString("android.text")!!
        assertTrue(text, "Zamia" in text && "Aloe" !in text)
    }

    @Test
    fun eachLeafConditionGivesItsResult() {
        val viewModel = AppViewModel(repository, app)
        // The plant name equals the condition, so each result can be matched to its input; "Spots"
        // is not one of the four named conditions and must give Healthy.
        val expected = mapOf("Yellowing Leaves" to "Overwatered", "White / Bleached Spots" to "Sun Scorched (Excess Light)",
            "Pale Veins / Stunted Growth" to "Nutrient Deficiency", "Crispy Brown Edges" to "Underwatered / Low Humidity", "Spots" to "Healthy")
        expected.keys.forEach { viewModel.runSimulatedDiagnosis(it, it) }
        val diagnoses = settle({ repository.getAllDiagnoses().first() }) { it.size == expected.size }
        assertEquals(expected, diagnoses.associate { it.plantName to it.diagnosisResult })
        // Every confidence must fall in the range from 85 inclusive to 97 exclusive.
        assertTrue(diagnoses.all { it.confidence >= 85.0 && it.confidence < 97.0 })
    }

    @Test
    fun onlyALinkedDiagnosisLogsAMist() {
        runBlocking { repository.addPlant(plant("Aloe")) }
        val viewModel = AppViewModel(repository, app)
        // Called without a linked plant, so no care log may follow from it.
        viewModel.runSimulatedDiagnosis("Desk Pothos", "Crispy Brown Edges")
        viewModel.runSimulatedDiagnosis("Aloe", "Yellowing Leaves", "Aloe")
        settle({ repository.getAllDiagnoses().first() }) { it.size == 2 }
        val logs = settle({ repository.getCareLogsForPlant("Aloe").first() }) { it.isNotEmpty() }
        assertEquals("Mist", logs.single().actionType)
        assertTrue(logs.single().notes.startsWith("Diagnosed leaf condition: Overwatered"))
        // Gives any late coroutine time to finish before the checks that nothing else changed.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull("no plant is selected", viewModel.selectedPlant.value)
        // Counts rows in the whole care_logs table, so a log written under any plant id would fail
        // the test.
        val allLogs = AppModule.provideDatabase(app).openHelper.readableDatabase.query("SELECT COUNT(*) FROM care_logs")
        assertTrue(allLogs.moveToFirst() && allLogs.getInt(0) == 1)
    }
}
