/*
 * Dispatches a scheduled task onto a worker pool so that scheduler threads only hand off work, and
 * unregisters one-shot tasks afterward.
 */
package cn.fenbero.agile.lib_thread

import java.util.concurrent.ThreadPoolExecutor

class ScheduleRunnableWrapper(
    runnableTask: Runnable,
    poolExecutor: ThreadPoolExecutor,
    period: Boolean = false
) : Runnable {

    private val mRunnable = runnableTask

    private val mThreadPool = poolExecutor

    private val mIsPeriod = period

    override fun run() {
        mRunnable?.let {
            mThreadPool.execute(it)
            //存在周期性调度时，这里不应该移除，需要等到手动cancel、future销毁或者shutdown时才释放
            if (!mIsPeriod) {
                // The runnable itself is the lookup key, so the future must be registered under
                // that same object.
                QuickThreadPool.removeScheduleTask(it)
            }
        }
    }
}
