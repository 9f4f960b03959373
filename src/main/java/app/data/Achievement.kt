/*
 * Holds one earned achievement: its id, when it was earned and its type.
 */
package app.data

import app.workout.model.AchievementType

data class Achievement(
    val id: Int,
    val time: Long,
    val type: AchievementType
)
