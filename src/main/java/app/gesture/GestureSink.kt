/*
 * Two mutable float ranges that a gesture handler reads and writes as the gesture moves.
 */
package app.gesture

/** What a gesture moves: the range it started from and the range under the finger. */
interface GestureSink {
    var origin: ClosedFloatingPointRange<Float>
    var cursor: ClosedFloatingPointRange<Float>
}
