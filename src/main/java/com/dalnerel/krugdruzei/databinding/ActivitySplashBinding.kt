package com.dalnerel.krugdruzei.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** View binding of activity_splash, as Android's build generates it. */
class ActivitySplashBinding(private val rootView: FrameLayout) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivitySplashBinding(view as FrameLayout)
    }
}
