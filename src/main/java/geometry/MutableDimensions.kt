/*
 * Holds four mutable dp insets that satisfy Dimensions, with summed width and height and bulk
 * setters that return the same instance.
 */
package geometry

import com.patrykandpatrick.vico.core.dimensions.Dimensions

data class MutableDimensions(
	override var startDp: Float,
	override var topDp: Float,
	override var endDp: Float,
	override var bottomDp: Float
) : Dimensions {

	val widthDp
		get() = startDp + endDp

	val heightDp
		get() = topDp + bottomDp

	/**
	 * Arguments are assigned in the order start, top, end, bottom.
	 */
	fun setAll(firstDp: Float, secondDp: Float, thirdDp: Float, fourthDp: Float): MutableDimensions {
		startDp = firstDp
		topDp = secondDp
		endDp = thirdDp
		bottomDp = fourthDp

		return this
	}

	fun copyFrom(dimensions: Dimensions): MutableDimensions = setAll(
		dimensions.startDp,
		dimensions.topDp,
		dimensions.endDp,
		dimensions.bottomDp
	)
}
