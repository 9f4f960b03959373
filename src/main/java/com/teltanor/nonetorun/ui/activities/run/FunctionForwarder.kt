/*
 * Wraps a no-argument lambda as a Function0 whose invoke delegates straight to it.
 */
package com.teltanor.nonetorun.ui.activities.run

class FunctionForwarder(private val v: () -> Unit) : Function0<Unit> by v
