/*
 * Holds the achievements screen's data: the repository's flow becomes LiveData for observers, and
 * each emitted list is also copied into a Compose state that the lookup methods read. The copy is
 * made only while the flow is collected, and asLiveData collects only while the LiveData has an
 * active observer, so getAchievement and itemList see an empty list until the screen observes
 * achievements. Texts are resource IDs from AchievementText, resolved with a caller-supplied
 * Context.
 */
package achievements

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.data.Achievement
import app.data.AchievementRepository
import app.support.AchievementText
import app.workout.model.AchievementType
import app.workout.model.AchievementType.*
import kotlinx.coroutines.flow.onEach

/**
 * The achievements screen's state: the stored achievements (newest first), and each type's texts
 * from AchievementText. A type is earned while a stored achievement has it.
 */
class AchievementsViewModel(repository: AchievementRepository) : ViewModel() {
    /** The same list as Compose state: a screen part that reads it through this model recomposes when it changes. */
    private val stored = mutableStateOf<List<Achievement>>(emptyList())
    /**
     * onEach runs inside the collection, so stored is updated just before the same list is
     * delivered to observers of achievements.
     */
    val achievements: LiveData<List<Achievement>> = repository.getAchievements().onEach { stored.value = it }.asLiveData()

    /**
     * Returns the first stored entry whose type matches, or null when the type is not earned; with
     * duplicates, the one nearest the front of the list wins.
     */
    fun getAchievement(type: AchievementType): Achievement? = stored.value.find { it.type == type }

    /** Earned types newest first, then the locked ones, those of the preferred unit only. */
    fun itemList(unit: String): List<AchievementType> =
        AchievementText.getVisibleAchievements(stored.value, unit)

    /**
     * All three text getters resolve an AchievementText resource ID with the given Context; the
     * locked message is the one backed by descriptionResId, while the earned text uses
     * earnedTextResId.
     */
    fun getTitle(type: AchievementType, context: Context): String =
        context.getString(AchievementText.titleResId(type))

    /** Shown once earned. */
    fun getDescription(type: AchievementType, context: Context): String =
        context.getString(AchievementText.earnedTextResId(type))

    /** Shown while locked: how to earn it. */
    fun getLockedMessage(type: AchievementType, context: Context): String =
        context.getString(AchievementText.descriptionResId(type))

    /** The lock badge sits lower on the distance badges. */
    fun getIconTopPadding(type: AchievementType): Dp = when (type) {
        // Only these twelve distance types get 28 dp; every other type, First5kRun and First10kRun
        // included, gets 0 dp.
        Run10k, Run10mi, Run25km, Run25mi, Run50km, Run50mi,
        Run100km, Run100mi, Run250km, Run250mi, Run500km, Run500mi -> 28.dp
        else -> 0.dp
    }

    /** The graduate T-shirt goes with finishing the None to Run plan. */
    fun shouldShowTShirtUpsell(type: AchievementType): Boolean = type == N2RComplete
}
