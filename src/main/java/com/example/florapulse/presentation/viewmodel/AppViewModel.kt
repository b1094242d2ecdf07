/*
 * Holds the plant-care screen state and sends its writes to AppRepository from viewModelScope
 * coroutines, creating plant, care-log and diagnosis records here. Selection is kept as an id flow
 * plus a separately loaded plant record. careLogs follows the id through flatMapLatest, and the
 * watering and fertilizing methods refresh the record when they touch the selected plant. A
 * simulated diagnosis moves scanState from Scanning to Success after a fixed delay. The reminder
 * switch is saved in SharedPreferences and mirrored to a uniquely named WorkManager job, which
 * init also schedules when the saved flag is on.
 */
package com.example.florapulse.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.example.florapulse.data.database.CareLogEntity
import com.example.florapulse.data.database.DiagnosisHistoryEntity
import com.example.florapulse.data.database.PlantEntity
import com.example.florapulse.domain.repository.AppRepository
import com.example.florapulse.work.ReminderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repository and the application Context. The application context is not tied to
 * an Activity, so holding it here for SharedPreferences and WorkManager keeps no screen alive.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val repository: AppRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    // --- REACTIVE STATE FLOWS ---

    // All plants, loaded asynchronously from the repository
    val allPlants = repository.getAllPlants()

    // Currently selected plant ID for viewing details / filtering history
    private val _selectedPlantId = MutableStateFlow<String?>(null)
    val selectedPlantId = _selectedPlantId.asStateFlow()

    // The selected plant's full record
    private val _selectedPlant = MutableStateFlow<PlantEntity?>(null)
    /**
     * Loaded apart from the id, so it can lag behind selectedPlantId or stay null until the lookup
     * started by selectPlant finishes.
     */
    val selectedPlant = _selectedPlant.asStateFlow()

    // Care logs for the selected plant, or an empty list when none is selected
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    val careLogs = _selectedPlantId.flatMapLatest { plantId ->
        if (plantId != null) {
            // flatMapLatest cancels the previous plant's log flow whenever the id changes, so logs
            // from an earlier selection stop arriving.
            repository.getCareLogsForPlant(plantId)
        } else {
            // Emits one empty list for a null selection, so the previous plant's logs do not stay
            // visible.
            flowOf(emptyList())
        }
    }

    // Diagnosis history log
    val diagnoses = repository.getAllDiagnoses()

    // Current active scan state of the simulated AI diagnostic engine
    private val _scanState = MutableStateFlow<ScanState>(ScanState.Idle)
    /**
     * Holds Idle, Scanning or Success(diagnosis). Only runSimulatedDiagnosis and resetScanState
     * change it.
     */
    val scanState = _scanState.asStateFlow()

    // Reminder toggle settings stored in SharedPreferences
    private val sharedPrefs = context.getSharedPreferences("florapulse_settings", Context.MODE_PRIVATE)
    /**
     * Read once at construction with a default of true, so reminders start on when no value is
     * stored. toggleReminders keeps this flow and the stored flag in step.
     */
    private val _remindersEnabled = MutableStateFlow(sharedPrefs.getBoolean("reminders_enabled", true))
    val remindersEnabled = _remindersEnabled.asStateFlow()

    // --- DATABASE OF DEFAULT SPECIES TEMPLATES ---
    val speciesDatabase = listOf(
        SpeciesTemplate("Monstera Deliciosa", "Monstera deliciosa", 8, 30, "High", "Medium", "Famous for its leaf fenestrations. Prefes bright indirect light and high humidity."),
        SpeciesTemplate("Snake Plant", "Sansevieria trifasciata", 20, 60, "Dry", "Easy", "Extremely resilient. Tolerates low light and dry environments. Easy to overwater."),
        SpeciesTemplate("Golden Pothos", "Epipremnum aureum", 10, 45, "Moderate", "Easy", "Fast-growing vine with heart-shaped leaves. Excellent for beginners."),
        SpeciesTemplate("Peace Lily", "Spathiphyllum", 6, 30, "High", "Medium", "Shows dramatics when thirsty (droops). Features elegant white blooms."),
        SpeciesTemplate("Fiddle Leaf Fig", "Ficus lyrata", 9, 30, "High", "Hard", "Requires consistent bright indirect light. Prone to leaf drop if moved."),
        SpeciesTemplate("Spider Plant", "Chlorophytum comosum", 7, 40, "Moderate", "Easy", "Produces small baby plants ('pups'). Thrives in moderate indirect light."),
        SpeciesTemplate("Aloe Vera", "Aloe barbadensis", 18, 60, "Dry", "Easy", "Succulent with medicinal sap. Requires sandy, dry soil and bright direct sun."),
        SpeciesTemplate("Boston Fern", "Nephrolepis exaltata", 5, 25, "High", "Hard", "Loves rich, moist soil and high humidity. Prone to drying and browning.")
    )

    /**
     * Runs each time this ViewModel is created. The job is enqueued under a fixed name with KEEP,
     * so repeated creation does not reset a schedule that already exists.
     */
    init {
        // Trigger reminder initialization if active
        if (_remindersEnabled.value) {
            setupPeriodicReminders(true)
        }
    }

    // --- MUTATORS & METHODS ---

    fun selectPlant(plantId: String?) {
        _selectedPlantId.value = plantId
        if (plantId != null) {
            viewModelScope.launch {
                // The id is set at once so careLogs switches immediately; the full record arrives
                // once the repository returns it, unless another plant has been selected by then.
                val plant = repository.getPlantById(plantId)
                if (_selectedPlantId.value == plantId) {
                    _selectedPlant.value = plant
                }
            }
        } else {
            // Clearing happens synchronously, so a deselection does not wait on the repository.
            _selectedPlant.value = null
        }
    }

    /**
     * Takes ages in days rather than timestamps and turns them into epoch milliseconds, then
     * stores the plant and two starting care logs. The inserts run in sequence in one coroutine,
     * so the plant is saved before its logs.
     */
    fun addPlant(
        name: String,
        species: String,
        lastWateredDaysAgo: Int,
        wateringInterval: Int,
        lastFertilizedDaysAgo: Int,
        fertilizingInterval: Int,
        humidityZone: String
    ) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // Example: lastWateredDaysAgo = 3 gives TimeUnit.DAYS.toMillis(3) = 259,200,000 ms, so
            // lastWatered falls three days before now.
            val approximateWaterTime = now - TimeUnit.DAYS.toMillis(lastWateredDaysAgo.toLong())
            val approximateFertTime = now - TimeUnit.DAYS.toMillis(lastFertilizedDaysAgo.toLong())

            // imageUrl receives the short key that getMockPlantImage picks from the species name.
            // potDate is the moment of creation.
            val plant = PlantEntity(
                id = UUID.randomUUID().toString(),
                name = name,
                species = species,
                imageUrl = getMockPlantImage(species),
                potDate = now,
                lastWatered = approximateWaterTime,
                wateringIntervalDays = wateringInterval,
                lastFertilized = approximateFertTime,
                fertilizingIntervalDays = fertilizingInterval,
                humidityZone = humidityZone
            )
            repository.addPlant(plant)

            // Log an initial planting/repotting note
            val repotLog = CareLogEntity(
                id = UUID.randomUUID().toString(),
                plantId = plant.id,
                actionType = "Repot",
                timestamp = now,
                notes = "Potted plant in fresh soil."
            )
            // The repot entry is stamped now, while the water entry below carries the earlier
            // watering time. The two match only when lastWateredDaysAgo is 0.
            repository.addCareLog(repotLog)

            // Log a simulated past watering
            val waterLog = CareLogEntity(
                id = UUID.randomUUID().toString(),
                plantId = plant.id,
                actionType = "Water",
                timestamp = approximateWaterTime,
                notes = "Recorded last watering event."
            )
            // This log's timestamp equals lastWatered, so the history agrees with the plant
            // record.
            repository.addCareLog(waterLog)
        }
    }

    /**
     * Selection is cleared only after the delete call returns, and only if the deleted plant is
     * still the selected one.
     */
    fun deletePlant(plantId: String) {
        viewModelScope.launch {
            repository.deletePlant(plantId)
            if (_selectedPlantId.value == plantId) {
                // Goes through selectPlant so the id and the record are both reset and careLogs
                // falls back to an empty list.
                selectPlant(null)
            }
        }
    }

    fun waterPlant(plant: PlantEntity, notes: String = "") {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // Re-reads the stored plant first. The caller's object is used only when getPlantById
            // returns null, and it is then passed to addPlant with the new time.
            val updatedPlant = (repository.getPlantById(plant.id) ?: plant).copy(lastWatered = now)
            // copy() keeps the id and every other field of the stored record, so a care action
            // made since the passed-in object was read is not undone.
            repository.addPlant(updatedPlant)
            
            // The log uses the same now as lastWatered, so the history entry and the plant record
            // carry identical times.
            val log = CareLogEntity(
                id = UUID.randomUUID().toString(),
                plantId = plant.id,
                actionType = "Water",
                timestamp = now,
                notes = notes.ifEmpty { "Watered plant." }
            )
            repository.addCareLog(log)

            // The selected record is set from the value just written rather than reloaded, so the
            // detail view updates without another repository read.
            if (_selectedPlantId.value == plant.id) {
                _selectedPlant.value = updatedPlant
            }
        }
    }

    /**
     * Follows the same steps as waterPlant, but sets lastFertilized and logs a Fertilize entry
     * with its own default note.
     */
    fun fertilizePlant(plant: PlantEntity, notes: String = "") {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val updatedPlant = (repository.getPlantById(plant.id) ?: plant).copy(lastFertilized = now)
            repository.addPlant(updatedPlant)

            val log = CareLogEntity(
                id = UUID.randomUUID().toString(),
                plantId = plant.id,
                actionType = "Fertilize",
                timestamp = now,
                notes = notes.ifEmpty { "Fed with plant nutrient solution." }
            )
            repository.addCareLog(log)

            if (_selectedPlantId.value == plant.id) {
                _selectedPlant.value = updatedPlant
            }
        }
    }

    /**
     * Writes only a log entry. The plant's watering and fertilizing dates are left as they are,
     * and selectedPlant is not refreshed.
     */
    fun logCustomAction(plantId: String, actionType: String, notes: String) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val log = CareLogEntity(
                id = UUID.randomUUID().toString(),
                plantId = plantId,
                actionType = actionType,
                timestamp = now,
                notes = notes
            )
            repository.addCareLog(log)
        }
    }

    // Resets scan state back to Idle
    fun resetScanState() {
        _scanState.value = ScanState.Idle
    }

    /**
     * Executes the simulated "Computer Vision / ML processing" of a leaf diagnosis.
     * It mimics analysis latency and stores the result in the diagnosis history.
     */
    fun runSimulatedDiagnosis(plantName: String, leafCondition: String, targetPlantId: String? = null) {
        viewModelScope.launch {
            // Set before the delay, so the UI can show progress for the whole 2.5 seconds.
            _scanState.value = ScanState.Scanning
            
            // Simulate analysis latency
            delay(2500)

            // Compute simulated confidence (between 85% and 97%)
            val confidence = 85.0 + (Math.random() * 12.0)
            // Captured once, so the diagnosis and the optional care log share one timestamp.
            val now = System.currentTimeMillis()

            // Matches the exact label text, and any other value falls to the Healthy branch.
            // Destructuring assigns the Triple's first, second and third values to result, advice
            // and colorChanges. Math.random lies in [0, 1), so confidence above lies in [85, 97).
            val (result, advice, colorChanges) = when (leafCondition) {
                "Yellowing Leaves" -> Triple(
                    "Overwatered",
                    "Lower leaves are yellowing, and stems feel slightly mushy. Action: Hold off watering until the top 2 inches of soil are dry. Improve aeration, and inspect roots for brown rot.",
                    "Yellow patches spreading from petioles, damp soil mold visible."
                )
                "White / Bleached Spots" -> Triple(
                    "Sun Scorched (Excess Light)",
                    "Sunburned white patches on leaves facing the light source. Action: Move the plant out of direct sun rays. Filter light using a sheer curtain.",
                    "Scorched white/grey patches on upper surface, dry borders."
                )
                "Pale Veins / Stunted Growth" -> Triple(
                    "Nutrient Deficiency",
                    "Veins are dark but leaf bodies are pale, indicating poor nitrogen or iron. Action: Apply a balanced liquid organic fertilizer. Ensure soil pH is correct.",
                    "Interveinal chlorosis, smaller new growth, light green leaf tint."
                )
                "Crispy Brown Edges" -> Triple(
                    "Underwatered / Low Humidity",
                    "Leaf tips are dry, brown, and brittle. The plant is drooping. Action: Rehydrate by soaking the pot. Set a regular schedule and consider a humidifier or pebble tray.",
                    "Crisp brown margins, dusty leaves, dry cracked soil."
                )
                else -> Triple(
                    "Healthy",
                    "No critical color changes or structural stresses detected. Action: Keep maintaining the current watering frequency and lighting conditions.",
                    "Lush uniform green chlorophyll patterns, strong turgor pressure."
                )
            }

            // plantId may be null, so a diagnosis can sit in history with only plantName and no
            // link to a stored plant.
            val diagnosis = DiagnosisHistoryEntity(
                id = UUID.randomUUID().toString(),
                plantId = targetPlantId,
                plantName = plantName,
                diagnosisResult = result,
                confidence = confidence,
                timestamp = now,
                leafColorChanges = colorChanges,
                advice = advice
            )
            // Saved before the state turns Success, so the result is already in history when the
            // card shows it.
            repository.addDiagnosis(diagnosis)

            // Refresh diagnostic card state to show Success
            _scanState.value = ScanState.Success(diagnosis)

            // If linked to a specific plant, also record the diagnosis in its care log
            if (targetPlantId != null) {
                // The note formats confidence to one decimal in the default locale, so 91.234
                // becomes 91.2. It keeps only the first 60 characters of the advice, followed by
                // an ellipsis.
                val log = CareLogEntity(
                    id = UUID.randomUUID().toString(),
                    plantId = targetPlantId,
                    actionType = "Mist",
                    timestamp = now,
                    notes = "Diagnosed leaf condition: $result (Confidence: ${"%.1f".format(confidence)}%). Advice followed: ${advice.take(60)}..."
                )
                repository.addCareLog(log)
                // Reload the target plant into the selected plant state if it is the selected one
                if (_selectedPlantId.value == targetPlantId) {
                    _selectedPlant.value = repository.getPlantById(targetPlantId)
                }
            }
        }
    }

    // Toggle Reminders Schedule
    fun toggleReminders(enabled: Boolean) {
        // The flow, the stored flag and the WorkManager job are updated in that order. apply()
        // writes the preference in the background, not on this call.
        viewModelScope.launch {
            _remindersEnabled.value = enabled
            sharedPrefs.edit().putBoolean("reminders_enabled", enabled).apply()
            setupPeriodicReminders(enabled)
        }
    }

    private fun setupPeriodicReminders(enabled: Boolean) {
        val workManager = WorkManager.getInstance(context)
        if (enabled) {
            // Repeats every 24 hours, with the first run held back 2 hours after enqueueing.
            val reminderRequest = PeriodicWorkRequest.Builder(ReminderWorker::class.java, 24, TimeUnit.HOURS)
                .setInitialDelay(2, TimeUnit.HOURS)
                .build()
            // KEEP leaves an existing job with this name untouched, so enabling twice does not
            // restart its period or initial delay.
            workManager.enqueueUniquePeriodicWork(
                "daily_reminder",
                ExistingPeriodicWorkPolicy.KEEP,
                reminderRequest
            )
        } else {
            // Cancels by the same unique name used above, so pending runs of the reminder job are
            // dropped.
            workManager.cancelUniqueWork("daily_reminder")
        }
    }

    /**
     * Keys match the display names in speciesDatabase exactly. Any other string, including one
     * that differs only in case, maps to generic_plant.
     */
    private fun getMockPlantImage(species: String): String {
        return when(species) {
            "Monstera Deliciosa" -> "monstera"
            "Snake Plant" -> "snake"
            "Golden Pothos" -> "pothos"
            "Peace Lily" -> "peace_lily"
            "Fiddle Leaf Fig" -> "fiddle_fig"
            "Spider Plant" -> "spider"
            "Aloe Vera" -> "aloe"
            "Boston Fern" -> "fern"
            else -> "generic_plant"
        }
    }
}
