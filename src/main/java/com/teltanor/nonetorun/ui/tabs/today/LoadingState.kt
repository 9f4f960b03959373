package com.teltanor.nonetorun.ui.tabs.today

import kotlinx.coroutines.flow.StateFlow

enum class LoadingState {
    IDLE,
    LOADING,
}

fun StateFlow<LoadingState>.isIn(state: LoadingState): Boolean = value == state
