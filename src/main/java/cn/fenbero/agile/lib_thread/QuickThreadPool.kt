/*
 * Keeps one lazily built executor per ThreadPoolType and hands each out through an accessor,
 * alongside a registry of scheduled futures keyed by arbitrary objects. Every accessor goes
 * through buildThreadPool, which caches the executor in mPoolMap by type name, and then casts the
 * result to the concrete class that its branch builds. The scheduler pool is created as soon as
 * the object initialises. addScheduleTask and removeScheduleTask track and cancel its futures.
 */
package cn.fenbero.agile.lib_thread

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor

/**
 * 线程池管理助手
 */
object QuickThreadPool {
    /**
     * Sizes all pools except SINGLE and MAIN. On a 4-core device, for example, CPU gets a core
     * size of 4 and a maximum of 4 * 2 + 50 = 58.
     */
    private val CPU_CORE_NUM = Runtime.getRuntime().availableProcessors()

    /**
     * Cache keyed by ThreadPoolType.name. It must be declared above mDefaultPool, because object
     * properties initialise in order and the initialiser of mDefaultPool reads it.
     */
    private val mPoolMap = ConcurrentHashMap<String, Executor>()

    private val mDefaultPoolTaskMap = ConcurrentHashMap<Any, ScheduledFuture<*>>()

    /**
     * Built during object initialisation, so the first use of QuickThreadPool already creates the
     * scheduler. The cast holds because SCHEDULER falls into the else branch of buildThreadPool.
     */
    private val mDefaultPool = buildThreadPool(ThreadPoolType.SCHEDULER) as ScheduledThreadPoolExecutor

    fun addScheduleTask(key: Any, taskFuture: ScheduledFuture<*>) {
        // Overwrites any earlier future stored under the same key without cancelling it.
        mDefaultPoolTaskMap[key] = taskFuture
    }

    fun removeScheduleTask(key: Any) {
        val future = mDefaultPoolTaskMap[key]
        if (future != null) {
            // The entry is dropped before cancelling, so a cancel that throws still leaves the map
            // without it. An unknown key does nothing.
            mDefaultPoolTaskMap.remove(key)
            try {
                if (!future.isDone) {
                    // Passing true interrupts the task if it is already running.
                    future.cancel(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun buildThreadPool(threadType: ThreadPoolType): Executor {
        // Double-checked lookup: the lock-free read serves the common cached case, and the second
        // read inside the lock stops two racing callers from building two pools for one type.
        var pool: Executor? = mPoolMap[threadType.name]
        if (pool == null) {
            synchronized(QuickThreadPool::class.java) {
                pool = mPoolMap[threadType.name]
                if (pool == null) {
                    // Only SCHEDULER reaches the else branch. It gets two core threads, and
                    // DiscardPolicy silently drops rejected tasks instead of throwing.
                    when (threadType) {
                        ThreadPoolType.IO -> {
                            // With 4 cores this gives a core size of 8 and a maximum of 208, and
                            // the factory receives the same 208.
                            pool = ProxyThreadPoolExecutor(
                                OtherThreadExecutor(
                                    CPU_CORE_NUM * 2,
                                    CPU_CORE_NUM * 2 + 200,
                                    QuickThreadFactory(
                                        ThreadPoolType.IO.name,
                                        ThreadPoolType.IO.priority,
                                        CPU_CORE_NUM * 2 + 200
                                    ),
                                    15
                                )
                            )
                        }
                        ThreadPoolType.CPU -> {
                            pool = ProxyThreadPoolExecutor(
                                OtherThreadExecutor(
                                    CPU_CORE_NUM, CPU_CORE_NUM * 2 + 50,
                                    QuickThreadFactory(
                                        ThreadPoolType.CPU.name,
                                        ThreadPoolType.CPU.priority,
                                        CPU_CORE_NUM * 2 + 50
                                    )
                                )
                            )
                        }
                        ThreadPoolType.SINGLE -> {
                            pool = ProxyThreadPoolExecutor(
                                OtherThreadExecutor(
                                    1, 1,
                                    QuickThreadFactory(
                                        ThreadPoolType.SINGLE.name,
                                        ThreadPoolType.SINGLE.priority,
                                        1
                                    )
                                )
                            )
                        }
                        ThreadPoolType.URGENCY -> {
                            pool = ProxyThreadPoolExecutor(
                                OtherThreadExecutor(
                                    CPU_CORE_NUM, CPU_CORE_NUM * 2 + 20,
                                    QuickThreadFactory(
                                        ThreadPoolType.URGENCY.name,
                                        ThreadPoolType.URGENCY.priority,
                                        CPU_CORE_NUM * 2 + 20
                                    ),
                                    15
                                )
                            )
                        }
                        ThreadPoolType.MAIN -> {
                            pool = MainThreadExecutor()
                        }
                        else -> pool = ScheduledThreadPoolExecutor(
                            2,
                            QuickThreadFactory(
                                ThreadPoolType.SCHEDULER.name,
                                ThreadPoolType.SCHEDULER.priority,
                                Int.MAX_VALUE
                            ),
                            ThreadPoolExecutor.DiscardPolicy()
                        )
                    }
                    // Stored while the lock is still held, so later callers find it on the
                    // lock-free path.
                    mPoolMap[threadType.name] = pool!!
                }
            }
        }
        return pool!!
    }

    /**
     * 默认线程池，主要用于延迟任务执行
     * 由于延迟任务执行时同样使用了工作线程池，故这里不做工作任务
     */
    fun DEFAULT(): ScheduledThreadPoolExecutor {
        return mDefaultPool
    }

    fun MAIN(): MainThreadExecutor {
        return buildThreadPool(ThreadPoolType.MAIN) as MainThreadExecutor
    }

    fun URGENCY(): ProxyThreadPoolExecutor {
        return buildThreadPool(ThreadPoolType.URGENCY) as ProxyThreadPoolExecutor
    }

    /**
     * 单线程线程池，任务按提交顺序依次执行
     */
    fun SINGLE(): ProxyThreadPoolExecutor {
        return buildThreadPool(ThreadPoolType.SINGLE) as ProxyThreadPoolExecutor
    }

    /**
     * 面向CPU密集型的线程池，主要用于计算型、逻辑处理型的任务
     */
    fun CPU(): ProxyThreadPoolExecutor {
        return buildThreadPool(ThreadPoolType.CPU) as ProxyThreadPoolExecutor
    }

    /**
     * 面向IO密集型的线程池，主要用于本地或网络任务
     */
    fun IO(): ProxyThreadPoolExecutor {
        return buildThreadPool(ThreadPoolType.IO) as ProxyThreadPoolExecutor
    }

    fun HTTP(): ProxyThreadPoolExecutor{
        // Returns the same instance as IO, so HTTP and IO work share one executor.
        return IO()
    }
}
