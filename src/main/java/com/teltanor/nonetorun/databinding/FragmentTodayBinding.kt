/*
 * Inflates the Today fragment's layout and holds its refresh layout and container, looked up by
 * id. The private constructor leaves inflate as the only way to get a binding. vm and
 * lifecycleOwner start as null and are set by the caller.
 */
package com.teltanor.nonetorun.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.tabs.today.TodayViewModel

/**
 * The binding of res/layout/fragment_today.xml, written by hand as no binding compiler runs in
 * this build. The layout binds no expression, so vm and lifecycleOwner are only held.
 */
class FragmentTodayBinding private constructor(val root: View) {
    /**
     * Looked up once, when the binding is made. With attachToParent true, LayoutInflater returns
     * the parent, which then becomes root, and both ids are still found beneath it.
     */
    val todayRefresh: SwipeRefreshLayout = root.findViewById(R.id.today_refresh)
    val todayContainer: LinearLayout = root.findViewById(R.id.today_container)
    var lifecycleOwner: LifecycleOwner? = null
    var vm: TodayViewModel? = null

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTodayBinding =
            FragmentTodayBinding(inflater.inflate(R.layout.fragment_today, parent, attachToParent))
    }
}
