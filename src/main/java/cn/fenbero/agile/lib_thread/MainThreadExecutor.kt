/*
 * Runs Runnables on the Android main thread by posting them to a Handler bound to the main Looper.
 * An optional delay is set beforehand through delay, and it sticks: it applies to every later
 * execute until it is changed.
 */
package cn.fenbero.agile.lib_thread

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor

class MainThreadExecutor : Executor {

    private val mHandleMain by lazy {
        Handler(Looper.getMainLooper())
    }

    private var mDelayMill: Long = 0

    fun delay(delayMill: Long): MainThreadExecutor {
        mDelayMill = delayMill
        return this
    }

    override fun execute(command: Runnable?) {
        command?.let {
            mHandleMain.postDelayed(it, mDelayMill)
        }
    }

    /**
     * removeCallbacks drops every still-pending post of this exact Runnable. A run that has
     * already started is not stopped.
     */
    fun cancel(command: Runnable?) {
        command?.let {
            mHandleMain.removeCallbacks(it)
        }
    }
}
