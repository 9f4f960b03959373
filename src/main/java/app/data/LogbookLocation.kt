/*
 * One recorded position with optional accuracy and time, as held in a logged workout's locations.
 */
package app.data

data class LogbookLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float?,
    val timestamp: Long?
)
