/*
 * A reusable function object that restyles an outer and a center vico ShapeComponent together,
 * using the entry color it is invoked with.
 */
package britetia

import com.patrykandpatrick.vico.core.extension.copyColor
import com.patrykandpatrick.vico.core.component.shape.ShapeComponent

class EntryColorSetter(val outer: ShapeComponent, val center: ShapeComponent) : (Int) -> Unit
{
    override fun invoke(it: Int)
    {
        // Outer gets a copy derived from the entry color; center gets it unchanged, shadow
        // included.
        outer.color = it.copyColor(32)
        center.color = it
        center.setShadow(radius = 12f, color = it)
    }
}
