/*
 * Keeps workout settings in memory as LiveData and writes each change through to AppPreferences.
 * Each LiveData is seeded at construction from the value stored under its key, with a default when
 * nothing is stored. Callers observe the read-only LiveData views, while the set and add methods
 * update the in-memory value first and then persist it under the same key it was loaded from. The
 * current plan is kept as a string key and mapped to and from TrainingPlan objects.
 */
package app.workout.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.usesMetricSystem
import app.workout2.PlanType
import app.workout2.TrainingPlan
import app.workout2.TrainingPlans
import prefs.AppPreferences
import java.util.Locale

class WorkoutPreferences {


    /**
     * defaultUnit is a getter with no backing field, so it can be read here even though it is
     * declared further down.
     */
    private val preferredUnitData = MutableLiveData<String?>().apply {
        value = AppPreferences.getString("preferredUnit", defaultUnit)
    }

    private val runTypeData = MutableLiveData<String?>().apply {
        value = AppPreferences.getString("runType", "outdoor")
    }

    private val currentPlanData = MutableLiveData<String?>().apply {
        value = AppPreferences.getString("currentPlan", "noneToRun")
    }

    private val justRunTypeData = MutableLiveData<String?>().apply {
        value = AppPreferences.getString("justRunType", "open")
    }

    /**
     * Falls back to the standard weeks from TrainingPlans when nothing is stored under this key.
     */
    private val intervalRunConfigurationData = MutableLiveData<Array<IntervalSet>>().apply {
        value = AppPreferences.getArray("intervalRunConfiguration", TrainingPlans.createStandardWeeks())
    }

    private val shouldShowOnboardingData = MutableLiveData<Boolean?>().apply {
        value = AppPreferences.getBoolean("shouldShowOnboarding", true)
    }

    private val shouldDuckAudioData = MutableLiveData<Boolean?>().apply {
        value = AppPreferences.getBoolean("shouldDuckAudio", true)
    }

    private val useCoachMarkData = MutableLiveData<Boolean?>().apply {
        value = AppPreferences.getBoolean("useCoachMark", true)
    }

    private val workoutHalfwayCompleteAlertData = MutableLiveData<Boolean?>().apply {
        value = AppPreferences.getBoolean("workoutHalfwayCompleteAlert", true)
    }

    private val intervalHalfwayCompleteAlertData = MutableLiveData<Boolean?>().apply {
        value = AppPreferences.getBoolean("intervalHalfwayCompleteAlert", true)
    }

    private val distanceSplitAlertData = MutableLiveData<Boolean?>().apply {
        value = AppPreferences.getBoolean("distanceSplitAlert", true)
    }

    private val hiddenChallengesData = MutableLiveData<ArrayList<String>?>().apply {
        value = AppPreferences.getStringList("hiddenChallenges", ArrayList())
    }

    /**
     * The public properties expose the mutable holders typed as LiveData, so outside code only
     * sees the read-only type and changes go through this class's methods.
     */
    val distanceUnit: LiveData<String?>
        get() = preferredUnitData

    val runType: LiveData<String?>
        get() = runTypeData

    val currentPlanName: LiveData<String?>
        get() = currentPlanData

    val justRunType: LiveData<String?>
        get() = justRunTypeData

    val intervalRunConfiguration: LiveData<Array<IntervalSet>>
        get() = intervalRunConfigurationData

    val shouldShowOnboarding: LiveData<Boolean?>
        get() = shouldShowOnboardingData

    val shouldDuckAudio: LiveData<Boolean?>
        get() = shouldDuckAudioData

    val useCoachMark: LiveData<Boolean?>
        get() = useCoachMarkData

    val workoutHalfwayCompleteAlert: LiveData<Boolean?>
        get() = workoutHalfwayCompleteAlertData

    val intervalHalfwayCompleteAlert: LiveData<Boolean?>
        get() = intervalHalfwayCompleteAlertData

    val distanceSplitAlert: LiveData<Boolean?>
        get() = distanceSplitAlertData

    val hiddenChallenges: LiveData<ArrayList<String>?>
        get() = hiddenChallengesData

    val currentPlan: TrainingPlan
        get() {
            // An unknown or missing key falls back to noneToRun; the strings here must match those
            // written by setCurrentPlan for a plan to read back as itself.
            return when (currentPlanData.value ?: "noneToRun") {
                "runToRace5k" -> TrainingPlans.runToRace5k()
                "runToRace10k" -> TrainingPlans.runToRace10k()
                "runToRaceHalfMarathon" -> TrainingPlans.runToRaceHalfMarathon()
                "n2rPrep" -> TrainingPlans.n2rPrep()
                else -> TrainingPlans.noneToRun()
            }
        }

    fun addHiddenChallenge(value: String) {
        // The list is changed in place and assigned back so observers are notified; no duplicate
        // check is made, so the same value can be added twice.
        val challenges = hiddenChallengesData.value ?: ArrayList()
        challenges.add(value)
        hiddenChallengesData.value = challenges
        AppPreferences.put("hiddenChallenges", challenges)
    }

    fun isHiddenChallenge(item: String): Boolean {
        // A null list counts as nothing hidden.
        return hiddenChallengesData.value?.contains(item) ?: false
    }

    val defaultUnit: String
        get() {
            val locale = Locale.getDefault()
            // Depends on the default locale at the moment of reading, so the fallback unit follows
            // the device's locale.
            return if (locale.usesMetricSystem()) "kilometers" else "miles"
        }

    val isIntervalRun: Boolean
        get() {
            // Only the exact string intervals counts; the fallback open and any other value give
            // false.
            return justRunTypeData.value == "intervals"
        }

    val isOutdoorRun: Boolean
        get() {
            // Only the exact string outdoor counts; that is also the fallback, so with nothing
            // stored this is true.
            return runTypeData.value == "outdoor"
        }

    fun setCurrentPlan(plan: TrainingPlan) {
        // The when has no else branch and is exhaustive over PlanType, so a new plan type fails to
        // compile here until a key is chosen; that key must also be added to currentPlan or it
        // reads back as noneToRun.
        currentPlanData.value = when (plan.type) {
            PlanType.NoneToRun -> "noneToRun"
            PlanType.RunToRace5k -> "runToRace5k"
            PlanType.RunToRace10k -> "runToRace10k"
            PlanType.RunToRaceHalfMarathon -> "runToRaceHalfMarathon"
            PlanType.N2RPrep -> "n2rPrep"
        }
        // The value was assigned a non-null string just above, so the non-null assertion holds.
        AppPreferences.put("currentPlan", currentPlanData.value!!)
    }

    fun setDistanceSplitAlert(enabled: Boolean) {
        // Like the other setters, updates observers first and then persists under the same key it
        // was loaded from.
        distanceSplitAlertData.value = enabled
        AppPreferences.put("distanceSplitAlert", enabled)
    }

    fun setIntervalHalfwayCompleteAlert(enabled: Boolean) {
        intervalHalfwayCompleteAlertData.value = enabled
        AppPreferences.put("intervalHalfwayCompleteAlert", enabled)
    }

    fun setIntervalRunConfiguration(value: Array<IntervalSet>) {
        intervalRunConfigurationData.value = value
        // Persists the whole set configuration under intervalRunConfiguration, the key read at
        // construction.
        AppPreferences.put("intervalRunConfiguration", value)
    }

    fun setJustRunType(justRunType: String) {
        justRunTypeData.value = justRunType
        AppPreferences.put("justRunType", justRunType)
    }

    fun setPreferredUnit(preferredUnit: String) {
        preferredUnitData.value = preferredUnit
        AppPreferences.put("preferredUnit", preferredUnit)
    }

    fun setRunType(runType: String) {
        runTypeData.value = runType
        AppPreferences.put("runType", runType)
    }

    fun setShouldDuckAudio(shouldDuckAudio: Boolean) {
        shouldDuckAudioData.value = shouldDuckAudio
        AppPreferences.put("shouldDuckAudio", shouldDuckAudio)
    }

    fun setShouldShowOnboarding(shouldShowOnboarding: Boolean) {
        shouldShowOnboardingData.value = shouldShowOnboarding
        AppPreferences.put("shouldShowOnboarding", shouldShowOnboarding)
    }

    fun setUseCoachMark(useCoachMark: Boolean) {
        useCoachMarkData.value = useCoachMark
        AppPreferences.put("useCoachMark", useCoachMark)
    }

    fun setWorkoutHalfwayCompleteAlert(enabled: Boolean) {
        workoutHalfwayCompleteAlertData.value = enabled
        AppPreferences.put("workoutHalfwayCompleteAlert", enabled)
    }
}
