/*
 * Mutable holder for gesture data: three growable lists of float ranges and four range fields,
 * each starting at 0f..0f.
 */
package app.gesture

class GestureState : GestureSink {
  val points = ArrayList<ClosedFloatingPointRange<Float>>()
  val undonePoints = ArrayList<ClosedFloatingPointRange<Float>>()
  val markers = ArrayList<ClosedFloatingPointRange<Float>>()
  override var origin = 0f..0f
  var pivot = 0f..0f
  override var cursor = 0f..0f
  var anchor = 0f..0f

  companion object {
    val origin0 = 0f..0f
  }
}
