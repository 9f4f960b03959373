package chart.insets

/**
 * Stores chart insets.
 */
public class ChartInsets(
    public var left: Float = 0f,
    public var top: Float = 0f,
    public var right: Float = 0f,
    public var bottom: Float = 0f,
) : Insets {
    /**
     * Sets the space to be reserved for the left and right sides of the chart.
     */
    override fun setHorizontal(left: Float, right: Float) {
        // Top and bottom are left untouched.
        this.left = left
        this.right = right
    }

    /**
     * Sets all the insets to 0.
     */
    public fun clear() {
        setAll(0f)
    }

    /**
     * Returns the inset for the start side of the chart based on the [isLtr] param.
     */
    public fun getStart(isLtr: Boolean): Float = if (isLtr) left else right

    /**
     * Returns the inset for the end side of the chart based on the [isLtr] param.
     */
    public fun getEnd(isLtr: Boolean): Float = if (isLtr) right else left

    /**
     * Returns the sum of the bottom and top insets.
     */
    public val verticalSum: Float
        get() = top + bottom

    /**
     * Sets all the insets to [value].
     */
    public fun setAll(value: Float): ChartInsets = set(value, value, value, value)

    /**
     * Set the values of this [ChartInsets].
     *
     * @return this [ChartInsets].
     */
    public fun set(
        left: Float = 0f,
        top: Float = 0f,
        right: Float = 0f,
        bottom: Float = 0f,
    ): ChartInsets {
        // Parameters default to 0, so any side left out is reset rather than kept.
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        return this
    }

    /**
     * Sets the [ChartInsets]' values to the maximum values between the [ChartInsets] and [other].
     */
    public fun maxWith(other: ChartInsets) {
        // Each side is compared on its own, so the result can mix sides from both insets.
        left = maxOf(left, other.left)
        top = maxOf(top, other.top)
        right = maxOf(right, other.right)
        bottom = maxOf(bottom, other.bottom)
    }

    /**
     * Sets [top] and [bottom] to [verticalSum] / 2.
     */
    public fun setVerticalHalf(verticalSum: Float): ChartInsets {
        // The parameter shadows the verticalSum property, so the current top and bottom are not
        // read. For example, 10 gives top 5 and bottom 5, and left and right stay unchanged.
        val half = verticalSum / 2f
        top = half
        bottom = half
        return this
    }
}
