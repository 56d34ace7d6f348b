/*
 * Names each pool kind together with the thread priority that QuickThreadFactory receives for its
 * threads.
 */
package cn.fenbero.agile.lib_thread

enum class ThreadPoolType(val priority: Int) {
    IO(Thread.MIN_PRIORITY),//1
    CPU(Thread.NORM_PRIORITY - 1),//4
    SCHEDULER(Thread.NORM_PRIORITY),//5
    SINGLE(Thread.MAX_PRIORITY - 2),//8
    URGENCY(Thread.MAX_PRIORITY - 1),//9
    MAIN(Thread.MAX_PRIORITY)//10
}
