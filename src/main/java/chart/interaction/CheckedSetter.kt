/*
 * Ignores the scope and writes the Boolean to the target's enabled setting.
 */
package chart.interaction

import m8.Checkable

class CheckedSetter(val target: Checkable) : (SetScope, Boolean) -> Unit {
    override fun invoke(scope: SetScope, value: Boolean) {
        target.getSettings().setEnabled(value)
    }
}
