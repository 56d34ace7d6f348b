/*
 * Replaces DialogFragment's private cancel and dismiss listeners with wrappers that hold the
 * fragment only through a WeakReference, so the dialog's listeners do not keep the fragment
 * reachable. The swap happens by reflection each time a layout inflater is requested. Each wrapper
 * forwards events to the fragment's own onCancel or onDismiss only while the fragment is still
 * alive.
 */
package cn.fenbero.agile.lib_dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference
import java.lang.reflect.Field

/**
 * 修复 DialogFragment 内存泄漏 BUG
 */
open class Fix29DialogFragment : DialogFragment() {

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Runs before the base implementation so the replaced fields are already in place when the
        // base class goes on to use them.
        fixListenerLeak()
        return super.onGetLayoutInflater(savedInstanceState)
    }

    private fun fixListenerLeak() {
        try {
            // If either private field is missing or inaccessible, the exception is printed and the
            // base listener stays; the cancel listener may already have been swapped when the
            // dismiss lookup fails.
            var field: Field = DialogFragment::class.java.getDeclaredField("mOnCancelListener")
            field.isAccessible = true
            field[this] = FixLeakOnCancelListener(WeakReference(this))

            field = DialogFragment::class.java.getDeclaredField("mOnDismissListener")
            field.isAccessible = true
            field[this] = FixLeakOnDismissListener(WeakReference(this))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class FixLeakOnCancelListener internal constructor(private val mDialogFragment: WeakReference<Fix29DialogFragment>) :
        DialogInterface.OnCancelListener {

        override fun onCancel(dialog: DialogInterface?) {
            // A null dialog or an already collected fragment makes the event a no-op; nothing else
            // is notified.
            if (dialog != null) {
                val dialogFragment = mDialogFragment.get()
                dialogFragment?.onCancel(dialog)
            }
        }
    }

    private class FixLeakOnDismissListener internal constructor(private val mDialogFragment: WeakReference<Fix29DialogFragment>) :
        DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface?) {
            if (dialog != null) {
                val dialogFragment = mDialogFragment.get()
                dialogFragment?.onDismiss(dialog)
            }
        }
    }
}
