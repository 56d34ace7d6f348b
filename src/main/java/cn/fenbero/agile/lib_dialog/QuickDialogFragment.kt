/*
 * Base dialog fragment whose subclasses supply the content and lifecycle hooks, while a
 * ConfigBuilder fixes the dialog kind, style, size, position, dim and animation. The config must
 * be set through buildConfig before onCreate, which passes its style and theme to setStyle. After
 * that, onCreateDialog picks a BottomSheetDialog or a plain dialog, onCreateView builds the
 * content and calls initConfig, initView and initData in that order, onViewCreated adjusts a
 * bottom sheet's peek height, and onStart writes the window attributes. A showing flag set only by
 * showDialog gates the dialog: onStart dismisses any dialog not opened that way, and onDismiss
 * hides the fragment and, while the flag is set, tears it down through dismissAllowingStateLoss,
 * which calls onRealDestroy first.
 */
package cn.fenbero.agile.lib_dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Dialog 内容直接定制在布局中
 * 实现 initConfig、initView、initData 即可写业务代码
 * 1. 在构造方法或者实例化后使用 [buildConfig] 将 [ConfigBuilder] 应用到 Dialog 中，修改 [ConfigBuilder.themeResId] 可设置 Dialog style
 * 2. [mContentView] 是 dialog 的显示内容
 */
abstract class QuickDialogFragment : Fix29DialogFragment() {

    /** Dialog 配置 */
    class ConfigBuilder {
        /**
         * Shared preset instances: buildConfig stores the reference itself, so changing a field on
         * a preset changes it for every dialog using that preset.
         */
        companion object {
            /**
             * 顶部动画弹窗
             */
            val TOP = ConfigBuilder().apply {
                contentViewGravity = DialogContentViewGravity.TOP
                gravity = Gravity.TOP
                animationStyle = R.style.QuickDialogTopInOut
                // Value is in dp; onStart subtracts it once from the screen width to get the
                // window width.
                leftAndRightMargin = 16f
            }

            /**
             * 底部动画弹窗
             */
            val BOTTOM = ConfigBuilder().apply {
                contentViewGravity = DialogContentViewGravity.BOTTOM
                // Keeps the default bottom slide animation, zero margin and a plain dialog;
                // bottomSheet must also be set to get a BottomSheetDialog.
                gravity = Gravity.BOTTOM
            }

            /**
             * 全屏弹窗
             */
            val FULL = ConfigBuilder().apply {
                contentViewGravity = DialogContentViewGravity.FULL
                gravity = Gravity.CENTER_HORIZONTAL
                // Lets the content draw under the status bar; onCreateView applies it through
                // transparentStatusBar.
                transparentStatusBar = true
                animationStyle = R.style.QuickDialogAlphaInOut
            }

            /**
             * 居中弹窗
             */
            val CENTER = ConfigBuilder().apply {
                contentViewGravity = DialogContentViewGravity.CENTER
                gravity = Gravity.CENTER
                animationStyle = R.style.QuickDialogAlphaInOut
                leftAndRightMargin = 32f
            }
        }

        /** Dialog 布局样式，默认底部展示 */
        var contentViewGravity: DialogContentViewGravity = DialogContentViewGravity.BOTTOM

        /** 默认返回键监听，返回键点击是否触发 onCancelListener 设置的事件 */
        var isCancelable: Boolean = true

        /** 默认是否允许点击 Dialog 外侧取消 */
        var isCanceledOnTouchOutside: Boolean = true

        /** 左右外边距大小，单位 dp */
        var leftAndRightMargin: Float = 0f


        /**
         * 主题样式,
         * [DialogFragment.STYLE_NORMAL]、[DialogFragment.STYLE_NO_TITLE]、[DialogFragment.STYLE_NO_FRAME]
         * 、[DialogFragment.STYLE_NO_INPUT]
         */
        var styleType: Int = DialogFragment.STYLE_NO_FRAME

        /** 设置 DialogFragment 主题 */
        var themeResId: Int = R.style.QuickDialogStyle

        /**
         * 对话框窗口背景昏暗程度，默认为 0.3f
         * dimAmount 为 1.0f 时是全黑
         */
        var dimAmount: Float = 0.3f

        /** 设置 Dialog 动画 */
        var animationStyle: Int = R.style.QuickDialogBottomInOut

        /** 沉浸式状态栏 */
        var transparentStatusBar: Boolean = false

        /** 使用 BottomSheetDialog */
        var bottomSheet: Boolean = false

        /** 使用 BottomSheetDialog 时配置 */
        var bottomSheetMaxHeight: Int = -1

        /** 手动指定对话框显示高度 */
        var height: Int = -1

        /** 外围布局位置 */
        var gravity: Int = -1
    }

    /** Dialog 配置，默认为 [ConfigBuilder.CENTER] */
    private var mConfig: ConfigBuilder = ConfigBuilder.CENTER

    /**
     * 设置 dialog 配置 [ConfigBuilder]，默认为 [ConfigBuilder.CENTER]
     * @see ConfigBuilder 参考 [ConfigBuilder]
     */
    fun buildConfig(configBuilder: ConfigBuilder? = ConfigBuilder.CENTER): QuickDialogFragment {
        // A null argument leaves the current config untouched. Style and dialog class are read in
        // onCreate and onCreateDialog, and window settings only in onStart, so later calls reach
        // only what is still to be read.
        configBuilder?.let { mConfig = it }
        return this
    }

    /**
     * dialog 的显示内容
     * 如果 [buildContentView] 直接返回的 View，则[mContentView]为该 View 对象，否则为加载的布局
     */
    protected lateinit var mContentView: View

    /**
     * create Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A BottomSheetDialog is used only when the BOTTOM mode and bottomSheet are both set;
        // bottomSheet alone keeps the base dialog.
        return if (mConfig.contentViewGravity == DialogContentViewGravity.BOTTOM && mConfig.bottomSheet) {
            BottomSheetDialog(requireContext())
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setQuickDialog()
    }


    /** Custom Dialog Style */
    protected fun setQuickDialog() {
        // Must run in onCreate, before the base class creates the dialog, for the style and theme
        // to apply.
        setStyle(mConfig.styleType, mConfig.themeResId)
    }


    // 以下为重写 Override

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requested before the fragment's view becomes the dialog content, because
        // Window.requestFeature fails once content has been set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val contentView: View = buildContentView().let {
            if (it is View) {
                it
            } else {
                // Any return value that is not a View is taken as a layout resource id; a value of
                // another type throws ClassCastException here.
                inflater.inflate(it as Int, container, false)
            }
        }
        if (mConfig.transparentStatusBar) {
            dialog?.window?.let {
                // 设置状态栏透明
                transparentStatusBar(it)
            }
        }
        // Runs after onCreate and onCreateDialog, so config changes made here reach only
        // onViewCreated and onStart, not the style or the dialog class.
        initConfig(arguments)
        // mContentView is not assigned yet, so initView must use its parameter; reading the
        // lateinit field here would throw.
        initView(contentView)
        initData()

        mContentView = contentView
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The parent cast below relies on the content already sitting in the dialog's container,
        // whose background is cleared so that only the content's own background shows.
        super.onViewCreated(view, savedInstanceState)
        (mContentView.parent as ViewGroup).setBackgroundColor(Color.TRANSPARENT)

        // 使用 BottomSheetDialog 时设置 peekHeight：指定了 height 则使用 height，否则使用 contentView 的测量高度
        mContentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Called on every layout pass. With a fixed height, the peek height is reset on each
            // pass and the listener stays. With the default -1 (MATCH_PARENT), the peek height
            // takes the measured content height (content measuring 600 px gives peekHeight 600)
            // and the listener then removes itself.
            override fun onGlobalLayout() {
                if (mConfig.bottomSheet) {
                    if (mConfig.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        try {
                            // A null dialog or window throws at the !! and is printed like any
                            // other failure; in that case no peek height is set.
                            val bottomSheet = dialog!!.window!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                            if (null != bottomSheet) {
                                BottomSheetBehavior.from(bottomSheet).peekHeight = mConfig.height
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            val bottomSheet = dialog!!.window!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                            if (null != bottomSheet) {
                                BottomSheetBehavior.from(bottomSheet).peekHeight = mContentView.measuredHeight
                                // Removed only once the sheet has been found, so a pass that runs
                                // before the sheet exists retries on the next layout.
                                mContentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    // 控制 Dialog 宽高位置
    override fun onStart() {
        super.onStart()
        // 未通过 showDialog 显示时关闭 Dialog
        if (null != dialog && !mIsDialogShowing) {
            // A start without showDialog leaves the flag false, so the dialog is closed right
            // away.
            dialog?.dismiss()
        }

        dialog?.let {
            it.setCanceledOnTouchOutside(mConfig.isCanceledOnTouchOutside)
            it.setCancelable(mConfig.isCancelable)
            it.window?.apply {
                // 设置 Dialog 动画
                setWindowAnimations(mConfig.animationStyle)
                // 设置 Dialog  Gravity 样式和高宽
                attributes?.let { attr ->
                    when (mConfig.contentViewGravity) {
                        DialogContentViewGravity.BOTTOM -> {
                            if (mConfig.bottomSheet) { // bottomSheet 情况特殊处理
                                // In sheet mode, bottomSheetMaxHeight becomes the window height,
                                // and its default -1 means MATCH_PARENT; height is used for the
                                // peek height instead.
                                attr.height = if (mConfig.bottomSheetMaxHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                                    mConfig.bottomSheetMaxHeight
                                } else {
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                }
                            } else {
                                // height's default -1 equals MATCH_PARENT and is read as unset,
                                // which gives WRAP_CONTENT; any other value, pixels or
                                // WRAP_CONTENT (-2), is used as is.
                                attr.height = if (mConfig.height == ViewGroup.LayoutParams.MATCH_PARENT)
                                    ViewGroup.LayoutParams.WRAP_CONTENT else mConfig.height
                            }
                            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }

                        DialogContentViewGravity.TOP -> {
                            attr.height = if (mConfig.height == ViewGroup.LayoutParams.MATCH_PARENT)
                                ViewGroup.LayoutParams.WRAP_CONTENT else mConfig.height
                            // Width is the screen width minus leftAndRightMargin converted once,
                            // not once per side: the 16 dp TOP preset on a 1080 px screen at
                            // density 3 gives 1080 - 48 = 1032 px. Without a context the width
                            // falls back to MATCH_PARENT.
                            attr.width = this@QuickDialogFragment.context?.run {
                                getScreenWidth(this) - dp2px(this, mConfig.leftAndRightMargin)
                            } ?: ViewGroup.LayoutParams.MATCH_PARENT
                        }

                        DialogContentViewGravity.FULL -> {
                            attr.height = if (mConfig.height == ViewGroup.LayoutParams.MATCH_PARENT)
                                // Unlike the other modes, an unset height keeps MATCH_PARENT, so
                                // the window fills the screen.
                                ViewGroup.LayoutParams.MATCH_PARENT else mConfig.height
                            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }

                        DialogContentViewGravity.CENTER -> {
                            attr.height = if (mConfig.height != ViewGroup.LayoutParams.MATCH_PARENT)
                                mConfig.height else ViewGroup.LayoutParams.WRAP_CONTENT
                            // For the CENTER preset, 32 dp at density 2.75 rounds to 88 px, so a
                            // 1080 px screen gives a 992 px wide window.
                            attr.width = this@QuickDialogFragment.context?.run {
                                getScreenWidth(this) - dp2px(this, mConfig.leftAndRightMargin)
                            } ?: ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                    // 将配置的 Gravity 应用到窗口上，-1（未设置）时保留窗口自身的 Gravity
                    if (mConfig.gravity != -1) attr.gravity = mConfig.gravity
                    // 将配置的窗口 dim 应用到窗口上
                    attr.dimAmount = mConfig.dimAmount
                    // Assigning the params back is what makes the window apply the edits; changing
                    // the object alone does not notify the window.
                    attributes = attr
                }
            }
        }
    }

    // region ----展示 Dialog-----------------------------------------
    private var mIsDialogShowing = false

    override fun showNow(manager: FragmentManager, tag: String?) {
        // All show entry points route through showDialog so the showing flag is always set. A null
        // tag is passed through as null rather than replaced by the class name.
        showDialog(manager.beginTransaction(), tag = tag, commitNow = true)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showDialog(manager.beginTransaction(), tag = tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return showDialog(transaction, tag)
    }

    /** [commitNow] 为 true 时立即提交，默认为 false，异步提交 */
    open fun showDialog(transaction: FragmentTransaction, tag: String? = javaClass.name, commitNow: Boolean? = false): Int {
        return try {
            // An added fragment has only been hidden by onDismiss, so its existing dialog is shown
            // again instead of the fragment being added a second time.
            if (isAdded) {
                dialog?.show()
                transaction.show(this@QuickDialogFragment)
            } else {
                transaction.remove(this@QuickDialogFragment)
                transaction.add(this@QuickDialogFragment, tag)
            }
            // Set before committing so onStart, which may run during commitNow, sees it and does
            // not dismiss the dialog.
            mIsDialogShowing = true
            if (commitNow == true) {
                transaction.commitNowAllowingStateLoss()
                // commitNowAllowingStateLoss returns no id, so 0 is returned. The async path
                // returns the commit id, and any exception also yields 0.
                0
            } else transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    // endregion --------------------------------------------------

    fun isShowing(): Boolean {
        // Reports the flag kept by showDialog and onDismiss, not whether the dialog window is
        // actually visible.
        return mIsDialogShowing
    }

    /**
     * Replaces the base behavior: the fragment is hidden rather than removed, and only a dialog
     * shown through showDialog is torn down. The flag is cleared first, so a repeated call only
     * hides the fragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // 隐藏 Dialog
        try {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.hide(this@QuickDialogFragment)
            transaction.commitAllowingStateLoss()

            if (mIsDialogShowing) {
                mIsDialogShowing = false
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        // Dismisses only a visible dialog; teardown then goes through the dismiss listener into
        // onDismiss. Does nothing when there is no dialog.
        dialog?.run {
            if (isShowing) dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            // The subclass hook runs before the base dismiss. If it throws, the exception is
            // printed and the base dismiss is skipped.
            onRealDestroy()
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 待子类实现的方法

    /** 子类真实的布局， 目前支持View对象和布局ID */
    abstract fun buildContentView(): Any

    /** 子类实现，配置 Config */
    abstract fun initConfig(argumentBundle: Bundle?)

    /** initView，初始化 contentView */
    abstract fun initView(contentView: View)

    /** Dialog create data */
    abstract fun initData()

    /** dismissAllowingStateLoss 时调用 */
    abstract fun onRealDestroy()


    /** 设置状态栏透明 */
    protected open fun transparentStatusBar(window: Window) {
        // 让应用主题内容占据状态栏
        @Suppress("DEPRECATION") run {
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
            // statusBarColor take effect; the layout flags let content extend under the status
            // bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun dp2px(context: Context, value: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics) + 0.5f).toInt()
    }

    private fun getScreenWidth(context: Context): Int {
        // Returns the full display width in pixels from the context's resources; any margin is
        // subtracted by the caller.
        val dm = context.resources.displayMetrics
        return dm.widthPixels
    }
}
