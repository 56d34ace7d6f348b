/*
 * Fronts a real ThreadPoolExecutor with one-shot delay and period settings. delay and taskPeriod
 * store values that the next execute consumes and then resets to zero. With neither set, the task
 * goes straight to the real pool. Otherwise a ScheduleRunnableWrapper is scheduled on
 * QuickThreadPool's default pool, and the returned handle is registered under the original
 * Runnable so cancel can find it.
 */
package cn.fenbero.agile.lib_thread

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ProxyThreadPoolExecutor(threadPool: ThreadPoolExecutor) : Executor {
    private val mRealThreadPool = threadPool
    private val mProxyThreadPool = QuickThreadPool.DEFAULT()

    fun obtain(): ThreadPoolExecutor {
        return mRealThreadPool
    }

    // 单次任务延迟
    private var mDelayMills: Long = 0L
    fun delay(mills: Long): ProxyThreadPoolExecutor {
        this.mDelayMills = mills
        return this
    }

    // 周期任务
    private var mPeriod: Long = 0L
    fun taskPeriod(mills: Long): ProxyThreadPoolExecutor {
        this.mPeriod = mills
        return this
    }

    /**
     * Clears both the scheduled entry and any queued copy in the real pool, since the task may be
     * held in either place.
     */
    fun cancel(runnableTask: Runnable?) {
        runnableTask?.also {
            QuickThreadPool.removeScheduleTask(it)
            mRealThreadPool.remove(runnableTask)
        }
    }

    override fun execute(command: Runnable?) {
        command?.let {
            synchronized(mRealThreadPool) {
                val isPeriodTask = mPeriod > 0L
                // Example: delay(500).execute(r) schedules r once after 500 ms, and
                // taskPeriod(1000).execute(r) runs it at a fixed rate from 0 ms, every 1000 ms.
                if (!isPeriodTask && mDelayMills <= 0L) {
                    mRealThreadPool.execute(it)
                } else {
                    // 创建原始任务的封装对象 ScheduleRunnableWrapper，由代理线程池调度
                    val wrapper = ScheduleRunnableWrapper(it, mRealThreadPool, isPeriodTask)
                    val scheduleTaskAvoidCancel = if (mPeriod > 0L) {
                        mProxyThreadPool.scheduleAtFixedRate(wrapper, mDelayMills, mPeriod, TimeUnit.MILLISECONDS)
                    } else {
                        mProxyThreadPool.schedule(wrapper, mDelayMills, TimeUnit.MILLISECONDS)
                    }
                    QuickThreadPool.addScheduleTask(it, scheduleTaskAvoidCancel)
                }
                // Resetting here keeps these settings from carrying over to a later execute.
                mPeriod = 0
                mDelayMills = 0
            }
        }
    }
}
