/*
 * Holds typed references into the inflated activity_main tree, whose root is a DrawerLayout
 * holding the navigation view, progress bar, toolbar and WebView. The root is passed twice, as
 * rootView and as drawerLayout.
 */
package com.dalnerel.krugdruzei.databinding

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.dalnerel.krugdruzei.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView

/** activity_main's view binding, as the build makes it. */
class ActivityMainBinding(
    private val rootView: DrawerLayout,
    val drawerLayout: DrawerLayout,
    val navView: NavigationView,
    val progressCircular: ProgressBar,
    val toolBar: MaterialToolbar,
    val webView: WebView
) : ViewBinding {

    override fun getRoot(): DrawerLayout = rootView

    companion object {
        /**
         * bind fails fast: the cast throws if the root is not a DrawerLayout, and each !! throws
         * if its id is missing.
         */
        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(
            view as DrawerLayout, view, view.findViewById(R.id.navView)!!,
            view.findViewById(R.id.progressCircular)!!, view.findViewById(R.id.toolBar)!!,
            view.findViewById(R.id.webView)!!
        )
    }
}
