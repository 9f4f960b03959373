/*
 * Adds a getDefault extension property on Style's companion that returns Style.Default.
 */
package ui

import styling.Style

val Style.Companion.getDefault: Style.Default
    get() {
        return Style.Default
    }
