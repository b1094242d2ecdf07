package com.example.florapulse

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.florapulse.data.database.CareLogEntity
import com.example.florapulse.data.database.DiagnosisHistoryEntity
import com.example.florapulse.data.database.PlantEntity
import com.example.florapulse.work.ReminderWorker
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Each job through MainActivity, the real Application and its Hilt graph, as a user drives it. */
@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<FloraPulseApplication>()
    private val repository = EntryPointAccessors.fromApplication(app, ReminderWorker.ReminderEntryPoint::class.java).repository()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun start() {
        // WorkManager is one per process, and Robolectric gives each test a new Application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun stop() = scenario.close()

    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(5_000) { shows(text) }

    private fun click(text: String) = compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

    private fun storePlant(name: String, species: String = "Boston Fern") = PlantEntity(name, name, species, "fern", 0, 0, 5, 0, 25, "High")
        .also { runBlocking { repository.addPlant(it) } }

    private fun openStoredPlant(): PlantEntity {
        val plant = storePlant("Kitchen Fern")
        runBlocking { repository.addCareLog(CareLogEntity("old", plant.id, "Repot", 1_000, "Potted plant in fresh soil.")) }
        waitFor("Kitchen Fern")
        click("Kitchen Fern")
        waitFor("Care history")
        return plant
    }

    private fun logs(plant: PlantEntity) = runBlocking { repository.getCareLogsForPlant(plant.id).first() }

    @Test
    fun startShowsTheEmptyCollection() {
        compose.onNodeWithText("My Plants").assertExists()
        compose.onNodeWithText("No plants yet. Add your first plant.").assertExists()
    }

    @Test
    fun collectionListsStoredPlantsByName() {
        storePlant("Zamia", "Snake Plant")
        storePlant("Aloe", "Aloe Vera")
        waitFor("Aloe")
        val aloe = compose.onNodeWithText("Aloe").getUnclippedBoundsInRoot().top
        assertTrue(aloe < compose.onNodeWithText("Zamia").getUnclippedBoundsInRoot().top)
        compose.onNodeWithText("Snake Plant · High humidity").assertExists()
    }

    @Test
    fun addPlantFromATemplate() {
        click("Add Plant")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Pick species").performClick()
        click("Boston Fern")
        type("Plant name", "Kitchen Fern")
        type("Days since watered", "3")
        click("Save")
        waitFor("Kitchen Fern")
        compose.onNodeWithText("Boston Fern · High humidity").assertExists()
        val plant = runBlocking { repository.getAllPlants().first().single() }
        assertEquals(listOf(5, 25, "fern"), listOf(plant.wateringIntervalDays, plant.fertilizingIntervalDays, plant.imageUrl))
        compose.waitUntil { shadowOf(Looper.getMainLooper()).idle(); logs(plant).size == 2 }
        assertEquals(listOf("Repot", "Water"), logs(plant).map { it.actionType })
    }

    @Test
    fun detailsShowThePlantAndItsHistoryNewestFirst() {
        val plant = openStoredPlant()
        runBlocking { repository.addCareLog(CareLogEntity("new", plant.id, "Water", 2_000, "Soaked.")) }
        waitFor("Soaked.")
        compose.onNodeWithText("Humidity zone: High").assertExists()
        val newest = compose.onNodeWithText("Soaked.").getUnclippedBoundsInRoot().top
        assertTrue(newest < compose.onNodeWithText("Potted plant in fresh soil.").getUnclippedBoundsInRoot().top)
        click("Close")
        compose.waitUntil { !shows("Care history") }
    }

    @Test
    fun waterWithoutNotesLogsTheDefaultNote() {
        val plant = openStoredPlant()
        click("Water")
        waitFor("Watered plant.")
        assertTrue(runBlocking { repository.getPlantById(plant.id)!!.lastWatered } > 0)
    }

    @Test
    fun fertilizeLogsTheNotes() {
        val plant = openStoredPlant()
        type("Notes (optional)", "Half dose")
        click("Fertilize")
        waitFor("Half dose")
        assertEquals("Fertilize", logs(plant).first().actionType)
    }

    @Test
    fun customActionIsLoggedAsTyped() {
        val plant = openStoredPlant()
        type("Custom action", "Prune")
        type("Notes (optional)", "Trimmed fronds")
        click("Log")
        waitFor("Trimmed fronds")
        assertEquals("Prune", logs(plant).first().actionType)
    }

    @Test
    fun deleteRemovesThePlantAndClosesTheDialog() {
        val plant = openStoredPlant()
        click("Delete")
        waitFor("No plants yet. Add your first plant.")
        // The dialog closes once the plant and then its logs are deleted.
        compose.waitUntil { !shows("Care history") }
        assertTrue(logs(plant).isEmpty())
    }

    @Test
    fun diagnosisShowsTheResultAfterTheScanAndStoresIt() {
        click("Diagnose")
        type("Plant name", "Desk Pothos")
        click("Crispy Brown Edges")
        click("Scan Leaf")
        waitFor("Analyzing leaf...")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_600))
        waitFor("Underwatered / Low Humidity")
        val stored = runBlocking { repository.getAllDiagnoses().first().single() }
        assertEquals("Desk Pothos", stored.plantName)
        click("Scan Another Leaf")
        waitFor("Scan Leaf")
    }

    @Test
    fun historyListsDiagnoses() {
        runBlocking { repository.addDiagnosis(DiagnosisHistoryEntity("d", null, "Desk Pothos", "Overwatered", 91.25, 0, "Yellow patches", "Hold off watering.")) }
        click("History")
        waitFor("Overwatered")
        compose.onNodeWithText("Confidence: 91.3%", substring = true).assertExists()
        compose.onNodeWithText("Hold off watering.").assertExists()
    }

    @Test
    fun remindersSwitchCancelsAndSchedulesTheDailyWork() {
        val workManager = WorkManager.getInstance(app)
        val prefs = app.getSharedPreferences("florapulse_settings", Context.MODE_PRIVATE)
        fun states() = workManager.getWorkInfosForUniqueWork("daily_reminder").get().map { it.state }
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states())
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil { states() == listOf(WorkInfo.State.CANCELLED) }
        assertEquals(false, prefs.getBoolean("reminders_enabled", true))
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil { WorkInfo.State.ENQUEUED in states() }
        assertEquals(true, prefs.getBoolean("reminders_enabled", false))
    }
}
