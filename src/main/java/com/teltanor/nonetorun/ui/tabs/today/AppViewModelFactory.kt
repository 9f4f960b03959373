/*
 * Each call builds a new ViewModelFactory backed by the application instance's repository.
 */
package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.x0_2
import com.teltanor.nonetorun.ui.NoneToRunApplication
import viewmodel.ViewModelFactory

val AppViewModelFactory: () -> x0_2.b_2 = {
    ViewModelFactory(NoneToRunApplication.Companion.instance().repository())
}
