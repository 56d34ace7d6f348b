/*
 * Names the four layout modes that decide how QuickDialogFragment sizes and places its dialog
 * window.
 */
package cn.fenbero.agile.lib_dialog

enum class DialogContentViewGravity(val gravity: Int) {
    FULL(0),
    CENTER(1),
    TOP(2),
    BOTTOM(3);
}
