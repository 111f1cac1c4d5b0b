// Stand-in for the host: Robolectric has no WebView provider, so this shadow parses a chooser's result as the platform documents.
package com.dalnerel.krugdruzei

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? {
            if (resultCode != Activity.RESULT_OK || data == null) return null
            data.data?.let { return arrayOf(it) }
            val clip = data.clipData ?: return null
            return Array(clip.itemCount) { clip.getItemAt(it).uri }
        }
    }
}
