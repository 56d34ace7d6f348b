/*
 * A ThreadPoolExecutor whose queue orders work by priority. Plain Runnables given to execute are
 * wrapped in PriorityRunnable, which carries the thread factory's priority, and mWorkings maps
 * each original to its wrapper. remove uses that map to cancel and dequeue the wrapper when handed
 * the original. afterExecute drops the mapping once the wrapper has run. shutdown, shutdownNow and
 * awaitTermination are overridden to do nothing.
 */
package cn.fenbero.agile.lib_thread

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class OtherThreadExecutor(
    corePoolSize: Int,
    maxPoolSize: Int, threadFactory: ThreadFactory,
    keepAliveTime: Long = 30, unit: TimeUnit = TimeUnit.SECONDS,
    handler: RejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy()
) : ThreadPoolExecutor(
    corePoolSize, maxPoolSize, keepAliveTime, unit,PriorityBlockingQueue(128), threadFactory, handler
) {

    override fun shutdownNow(): MutableList<Runnable> {
        return mutableListOf()
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit?): Boolean {
        return true
    }

    override fun shutdown() {

    }

    /**
     * Keys are the Runnables callers passed in and values are their wrappers. ConcurrentHashMap
     * lets execute, remove and afterExecute use it from different threads.
     */
    private val mWorkings = ConcurrentHashMap<Runnable?, Runnable?>()

    class PriorityRunnable<E : Comparable<E>>(
        private val run: Runnable,
        private val priority: Int
    ) : FutureTask<E>(run, null), Comparable<PriorityRunnable<E>?> {

        companion object {
            private val seq: AtomicLong = AtomicLong()
        }

        private val seqNum: Long = seq.getAndIncrement()

        override fun run() {
            run.run()
        }

        // A lower result runs first. At equal priority, the same wrapped Runnable compares as 0;
        // otherwise the earlier-created wrapper, with the lower seqNum, comes first. At different
        // priorities the higher one comes first: this=10 against other=5 returns -1, and this=5
        // against other=10 returns 1. A null other compares as 0.
        override fun compareTo(other: PriorityRunnable<E>?): Int {
            other?.run {
                if (this@PriorityRunnable.priority == priority) {
                    if (other.run === this@PriorityRunnable.run) return 0
                    if (this@PriorityRunnable.seqNum >= other.seqNum) return 1
                } else if (this@PriorityRunnable.priority <= priority) return 1
                return -1
            } ?: return 0
        }
    }

    override fun execute(command: Runnable?) {
        command?.run {
            if (command !is PriorityRunnable<*>) {
                // The cast requires the pool's threadFactory to be a QuickThreadFactory, or a
                // ClassCastException is thrown. Its mPriority is read at submit time.
                val priorityRunnable: PriorityRunnable<Nothing> = PriorityRunnable<Nothing>(command, (threadFactory as QuickThreadFactory).mPriority)
                mWorkings[command] = priorityRunnable
                super.execute(priorityRunnable)
                return
            } else {
                // Tasks that are already PriorityRunnable go in as they are and are not recorded
                // in mWorkings.
                super.execute(command)
            }
        }
    }

    override fun remove(task: Runnable?): Boolean {
        var target = task
        val runnable = mWorkings[task]
        if (runnable != null) {
            mWorkings.remove(task)
            if (runnable is FutureTask<*>) {
                // cancel(true) marks the wrapper cancelled before super.remove takes it off the
                // queue. A task not found in mWorkings is removed as given.
                runnable.cancel(true)
            }
            target = runnable
        }
        return super.remove(target)
    }

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        try {
            // r is the wrapper that ran, so entries are matched on value. ConcurrentHashMap allows
            // removal during this iteration.
            mWorkings.entries.forEach { entry ->
                if (r == entry.value) {
                    mWorkings.remove(entry.key)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
