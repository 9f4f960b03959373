/*
 * Chains Compose's scrollable with up to three pointerInput handlers, each added only when its
 * callbacks are non-null and its reverseDirection condition holds, so scrolling and pointer
 * reporting share one event stream. The raw event loop is added whenever onDrag is set, regardless
 * of reverseDirection. This means that with scrolling off, onDrag can receive positions from both
 * that loop and the drag detector. Every position reaches onDrag only after conversion through
 * velocity.
 */
package ui.scroll

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import geometry2.a_2
import geometry2.b_2
import tc.c_2

/**
 * Horizontal, reversed scrolling for [scrollableState], enabled by [reverseDirection].
 *
 * [onDrag] receives pointer positions and `null` when tracking stops. Horizontal drags are
 * reported only while scrolling is disabled; pinch zoom is reported to [onFling] only while
 * scrolling is enabled.
 */
fun Modifier.scrollable(
    onDrag: ((a_2?) -> Unit)?,
    reverseDirection: Boolean,
    scrollableState: c_2,
    onFling: ((centroid: Offset, zoom: Float) -> Unit)?,
) =
    scrollable(
        state = scrollableState,
        orientation = Orientation.Horizontal,
        enabled = reverseDirection,
        reverseDirection = true,
    )
        .then(
            if (onDrag != null) {
                Modifier.pointerInput(onDrag) {
                    awaitPointerEventScope {
                        // Runs until pointerInput cancels the block, which happens when onDrag
                        // changes because it is the key; event types other than d and e fall
                        // through the when and are ignored.
                        while (true) {
                            val butts = awaitPointerEvent()
                            val event = butts.type
                            when (event) {
                                PointerEventType.d() -> {
                                    onDrag.invoke(butts.changes.first().position.velocity())
                                }

                                PointerEventType.e() -> {
                                    onDrag.invoke(null)
                                }
                            }
                        }
                    }
                }
            } else Modifier
        )
        .then(
            if (!reverseDirection && onDrag != null) {
                Modifier.pointerInput(onDrag) {
                    // Drag start, each horizontal move, drag end and drag cancel all map to
                    // onDrag, with null for end and cancel, while dragAmount goes unused.
                    detectHorizontalDragGestures(
                        onDragStart = { delta ->
                            onDrag.invoke(delta.velocity())
                        },
                        onDragCancel = {
                            onDrag.invoke(null)

                        },
                        onDragEnd = {
                            onDrag.invoke(null)
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            onDrag.invoke(change.position.velocity())
                        })
                }
            } else Modifier
        )
        .then(
            // zoom is only tracked while scrolling is enabled
            if (reverseDirection && onFling != null) {
                // Keyed on both callbacks so the handler restarts if either one changes; each zoom
                // step sends null to onDrag before onFling receives the centroid and zoom change.
                Modifier.pointerInput(onDrag, onFling) {
                    scrollWithFling(onFling = { centroid, zoom ->
                        onDrag?.invoke(null)
                        onFling.invoke(centroid, zoom)
                    })
                }
            } else Modifier
        )

/**
 * Hands the offset's x then y to b_2.a.
 */
private fun Offset.velocity(): a_2 = b_2.a(x, y)
