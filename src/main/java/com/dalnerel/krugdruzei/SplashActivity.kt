/*
 * Shows a splash layout for half a second, then starts MainActivity and finishes itself.
 */
package com.dalnerel.krugdruzei

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dalnerel.krugdruzei.databinding.ActivitySplashBinding
import java.util.Timer
import kotlin.concurrent.schedule

class SplashActivity : AppCompatActivity(R.layout.activity_splash) {

    private val binding: ActivitySplashBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Non-daemon timer thread. The task runs on that thread rather than the main thread, and
        // cancel() inside the task ends the thread once MainActivity has been started and this
        // activity finished.
        val timer = Timer("", false)
        timer.schedule(500) {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
            timer.cancel()
        }
    }
}
