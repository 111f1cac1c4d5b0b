/*
 * Wraps the activity_splash root, a FrameLayout, with no child references; bind only casts the
 * given view.
 */
package com.dalnerel.krugdruzei.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** activity_splash's view binding, as the build makes it. */
class ActivitySplashBinding(private val rootView: FrameLayout) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException for any other root type.
         */
        @JvmStatic
        fun bind(view: View) = ActivitySplashBinding(view as FrameLayout)
    }
}
