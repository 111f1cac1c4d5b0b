/*
 * Hosts a community website in a WebView behind a navigation drawer. onCreate sets up the WebView
 * through loadWebView, then loads a bundled page, and each drawer item loads one fixed address.
 * The WebViewClient sends non-http links to other apps and hides the page behind a spinner while
 * it loads. When loading finishes it injects a style rule before showing the page again. File
 * uploads from the page pass through the companion's uploadMessage: onShowFileChooser stores the
 * callback and opens a picker with request code 100, and onActivityResult answers that callback
 * and clears it.
 */
package com.dalnerel.krugdruzei

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.transition.MaterialFade
import com.dalnerel.krugdruzei.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    /**
     * CreateMethod.BIND binds to the layout already set through the constructor's layout id rather
     * than inflating a second copy.
     */
    val binding: ActivityMainBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolBar.setNavigationOnClickListener { binding.drawerLayout.openDrawer(binding.navView) }
        // Settings and both clients are installed before the first load, so the spinner and link
        // handling apply to it. The load of URL inside loadWebView is followed at once by this
        // call, which replaces it with the bundled page.
        loadWebView()
        binding.webView.loadUrl("file:///android_asset/index.html")
        binding.navView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.intro -> {
                    binding.webView.loadUrl("file:///android_asset/index.html")
                }
                R.id.profile -> {
                    binding.webView.loadUrl("https://community.example/statistika-poisk-uchastnikov-po-filtru/polzovateli/")
                }
                R.id.i1 -> {
                    binding.webView.loadUrl("https://community.example/")
                }
                R.id.i2 -> {
                    binding.webView.loadUrl("https://community.example/o-proekte-davaj-podruzhimsya-czeli-napravleniya/")
                }
                R.id.i3 -> {
                    binding.webView.loadUrl("https://community.example/sobytiya/")
                }
                R.id.i4 -> {
                    binding.webView.loadUrl("https://community.example/vash-gorod/")
                }
                R.id.i5 -> {
                    binding.webView.loadUrl("https://community.example/pravila/")
                }
                R.id.i6 -> {
                    binding.webView.loadUrl("https://community.example/poleznye-stati-po-sozdaniyu-semi/")
                }
                R.id.i7 -> {
                    binding.webView.loadUrl("https://community.example/category/bez-rubriki/")
                }
                R.id.i8 -> {
                    binding.webView.loadUrl("https://community.example/category/semya-i-otnosheniya/")
                }
                R.id.i9 -> {
                    binding.webView.loadUrl("https://community.example/category/kak-podgotovit-sebya-k-otnosheniyam/")
                }
                R.id.i10 -> {
                    binding.webView.loadUrl("https://community.example/uchastniki/")
                }
                R.id.i11 -> {
                    binding.webView.loadUrl("https://community.example/registracziya/")
                }
                R.id.i12 -> {
                    binding.webView.loadUrl("https://vk.me/join/INVITE_CODE")
                }
            }
            binding.drawerLayout.closeDrawers()
            // Returning false leaves the tapped item unmarked as selected in the drawer.
            return@setNavigationItemSelectedListener false
        }
    }

    /**
     * Turns on JavaScript, DOM storage, the database, file access and content access, then
     * attaches the cookie policy and both clients. uploadMessage is the only state it shares with
     * onActivityResult.
     */
    private fun loadWebView() {
        binding.webView.apply {
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            settings.loadsImagesAutomatically = true
            settings.databaseEnabled = true
            loadUrl(URL)
        }
        CookieManager.getInstance().setAcceptCookie(true)
        // Third-party cookies are enabled per WebView, so this call takes the view, unlike
        // setAcceptCookie.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
        binding.webView.webViewClient = object : WebViewClient() {
            // Non-http links (mailto:, tel:, app schemes) are handed to other apps
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // startsWith("http") matches both http and https, and those return false so the
                // WebView loads them itself. Any other scheme returns true and never loads in the
                // view, even when no app accepts it.
                return if (!url.startsWith("http")) {
                    val intent = Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector, together with the BROWSABLE category,
                        // keeps the link from naming a specific activity directly.
                        component = null
                        selector = null
                    }
                    try {
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No app handles this scheme
                    }
                    true
                } else false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The spinner stays up and the page stays hidden until onPageFinished's script
                // callback reverses both.
                binding.progressCircular.isGone = false
                binding.webView.isGone = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hides the site header inside the app
                val cssCode =
                    "var style = document.createElement('style'); " +
                            "style.innerHTML = '" + ".header-bg { display: none; }" + "'; " +
                            "document.head.appendChild(style);"
                // The swap back runs in the script's result callback, so the page appears only
                // after the style has been added. MaterialFade animates that visibility change.
                binding.webView.evaluateJavascript(cssCode) {
                    TransitionManager.beginDelayedTransition(binding.root, MaterialFade())
                    binding.progressCircular.isGone = true
                    binding.webView.isGone = false
                    super.onPageFinished(view, url)
                }
                // Writes cookies to persistent storage so a session survives the process being
                // killed.
                CookieManager.getInstance().flush()
            }
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                mWebView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // A request that is still pending is answered with null, which tells the page it
                // was cancelled, because only one callback can be held at a time.
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                // Request code 100 must match the check in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100)
                // Returning true commits to invoking filePathCallback later.
                return true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // parseResult yields null when the picker is cancelled, so the page still gets an answer
        // and the field is cleared for the next upload.
        if (requestCode == 100) {
            if (uploadMessage == null) return
            uploadMessage!!.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    intent
                )
            )
            uploadMessage = null
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // An open drawer closes first, then web history steps back. Only when neither applies does
        // the default back action run.
        when {
            binding.drawerLayout.isDrawerVisible(binding.navView) -> binding.drawerLayout.closeDrawers()
            binding.webView.canGoBack() -> {
                binding.webView.goBack()
            }
            else -> super.onBackPressed()
        }
    }

    companion object {
        /**
         * Start address that loadWebView loads.
         */
        private const val URL = "https://community.example/"

        // Pending file chooser callback of the web page
        var uploadMessage: ValueCallback<Array<Uri>>? = null
    }
}
