/*
 * Builds named threads whose priority and daemon flag come from the constructor. Names follow
 * QThread_<factoryName>_<pool number>_<thread number>/<maxThreadNum>. For example, the third
 * thread from a default factory is QThread_SCHEDULER_1_3/5000. mPriority is public so that
 * OtherThreadExecutor can read it when wrapping tasks.
 */
package cn.fenbero.agile.lib_thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class QuickThreadFactory(
    factoryName: String = ThreadPoolType.SCHEDULER.name,
    priority: Int = Thread.NORM_PRIORITY,
    maxThreadNum: Int = 5000,
    isDaemon: Boolean = false
) : ThreadFactory {
    // 前缀
    private val mThreadPrefix = StringBuilder("QThread_")

    // 优先级
    var mPriority: Int = Thread.NORM_PRIORITY

    // 最大线程数
    private var mMaxThreadNum = 5000

    // 线程计数器
    private var mPoolCounter = AtomicInteger(1)
    private var mThreadCounter = AtomicInteger(1)

    // 守护线程
    private var mIsDaemon: Boolean = false

    init {
        // mPoolCounter is created fresh for each factory, so the pool number here is 1 for every
        // factory.
        mThreadPrefix.append(factoryName).append("_").append(mPoolCounter.getAndIncrement()).append("_")
        mPriority = priority
        // maxThreadNum only appears in thread names; newThread does not limit how many threads it
        // creates.
        mMaxThreadNum = maxThreadNum
        mIsDaemon = isDaemon
    }

    override fun newThread(runnable: Runnable): Thread {
        val threadName = StringBuilder(mThreadPrefix).append(mThreadCounter.getAndIncrement())
            .append("/").append(mMaxThreadNum).toString()
        return Thread(runnable, threadName).also {
            // Thread.priority must be within 1..10, or this setter throws
            // IllegalArgumentException.
            it.priority = mPriority
            it.isDaemon = mIsDaemon
        }
    }

    fun setThreadPriority(priority: Int) {
        // The new value affects only threads created afterwards and tasks that OtherThreadExecutor
        // wraps afterwards.
        this.mPriority = priority
    }
}
