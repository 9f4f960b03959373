/*
 * Lets implementers overwrite their bounds rectangle from any numeric values, converted to floats.
 */
package geometry

import android.graphics.RectF

interface BoundsProvider {

	val bounds: RectF

	fun setBounds(left: Number, top: Number, right: Number, bottom: Number) {
		bounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
	}
}
