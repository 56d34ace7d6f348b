/*
 * A single callback through which one side reports an int position to the other.
 */
package util;

/**
 * Activity 与 Fragment 之间的回调：Fragment 通知 Activity 当前选中的位置。
 */
public interface ActivityFragmentListener {
    void setPosition(int position);
}
