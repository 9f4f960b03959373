/*
 * Contract for setting the left and right space kept around a chart.
 */
package chart.insets

/** Space reserved around a chart; ChartInsets implements it. */
interface Insets {
    fun setHorizontal(left: Float, right: Float)
}
