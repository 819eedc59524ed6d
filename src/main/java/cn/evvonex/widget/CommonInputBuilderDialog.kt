/*
 * Shows a configurable dialog in one of two modes. TYPE_MSG shows an icon, a message, a detail and
 * a left/right button pair, and TYPE_INPUT_TEXT shows a text input with two buttons. Callers fill
 * a Params object through the chained Builder, and create() hands that same Params instance to the
 * dialog. onViewCreated reads it once to bind the views. Clicks go through onClick to the
 * OnInputClickListener, which is taken from Params or, failing that, from the target fragment or
 * activity when the dialog attaches. Every dismissal ends in the listener's onDismiss.
 */
package cn.evvonex.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.evvonex.R
import cn.evvonex.utils.CommonUtils
import cn.evvonex.utils.ImgLoader

@Suppress("unused")
class CommonInputBuilderDialog(var params: Params = Params()) : DialogFragment(), View.OnClickListener {

    private var mListener: OnInputClickListener? = params.listener
    /**
     * Values other than TYPE_MSG and TYPE_INPUT_TEXT match neither branch in onViewCreated, so
     * only the title binding runs, with an empty title that hides tv_title.
     */
    private var mType: Int = params.typeCode

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An explicit listener from the Builder wins. Otherwise the target fragment is tried
        // before the host activity, and if neither implements the interface every callback is
        // skipped.
        if (mListener == null) {
            when {
                targetFragment is OnInputClickListener -> mListener = targetFragment as OnInputClickListener
                activity is OnInputClickListener -> mListener = activity as OnInputClickListener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InputDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A transparent window background lets the layout's own shape and corners show instead of
        // the theme's dialog background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // With a null root, the layout's root layout params are not applied against a parent.
        return inflater.inflate(R.layout.dialog_input, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setVisibility(requireView().findViewById<ImageView>(R.id.iv_close), params.showCloseIcon)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        setVisibility(requireView().findViewById<RelativeLayout>(R.id.rl_head), params.showTitleBar)
        // The placeholder takes the header's place only when the title bar is hidden, so exactly
        // one of the two is shown.
        if (params.showTitleBar) {
            requireView().findViewById<TextView>(R.id.tv_placeholder).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_placeholder).visibility = View.VISIBLE
        }
        // Stays empty unless a branch assigns it, so the final setTvText call hides the title
        // view.
        var mTitle: CharSequence = ""


        if (mType == TYPE_MSG) {
            // all types of EXTRA_MSG
            if (params.extraIconResId != 0) {
                requireView().findViewById<ImageView>(R.id.iv_extra_icon).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_extra_icon)
                    .setImageResource(params.extraIconResId)
            } else if (!TextUtils.isEmpty(params.extraIconUrl)) {
                requireView().findViewById<ImageView>(R.id.iv_extra_icon).visibility = View.VISIBLE
                ImgLoader.displayAllRoundedCorners(
                    context,
                    params.extraIconUrl,
                    20,
                    requireView()
                        .findViewById(R.id.iv_extra_icon)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.iv_extra_icon).visibility = View.GONE
            }

            mTitle = params.title ?: ""

            // Both colours are skipped when they hold the -1 sentinel, so the layout's colour
            // stays.
            setTvTextColor(requireView().findViewById(R.id.tv_extra_msg), params.extraMsgTextColor)
            setTvTextColor(
                requireView().findViewById(R.id.tv_extra_msg_detail),
                params.extraMsgDetailTextColor
            )
            setTvTextColor(requireView().findViewById(R.id.tv_btn_right), params.rightBtnTextColor)
            setTvTextColor(requireView().findViewById(R.id.tv_btn_left), params.leftBtnTextColor)
            // The setTvText call below sets this view's visibility again from whether
            // extraMsgDetail is empty, and that later call decides the final state.
            setVisibility(
                requireView().findViewById(R.id.tv_extra_msg_detail),
                params.showExtraMsgDetail
            )
            setTvText(requireView().findViewById(R.id.tv_extra_msg), params.extraMsg)
            setTvText(
                requireView().findViewById(R.id.tv_extra_msg_detail),
                params.extraMsgDetail,
                isHtmlText = params.isExtraMsgDetailHtml
            )
            setVisibility(
                requireView().findViewById(R.id.rl_bottom_close),
                params.showBottomClose
            )

            // -1 (no setExtraMsgDetailGravity call) keeps the layout's gravity.
            if (params.extraMsgDetailGravity != -1) {
                requireView().findViewById<TextView>(R.id.tv_extra_msg_detail)
                    .gravity = params.extraMsgDetailGravity
            }

            setVisibility(
                requireView().findViewById(R.id.ll_buttons),
                params.showLeftRightButton
            )
            // The setTvText call for this button below also sets its visibility from whether
            // leftBtnName is empty.
            setVisibility(requireView().findViewById(R.id.tv_btn_left), !params.hideLeftButton)
            setVisibility(
                requireView().findViewById(R.id.splitLine),
                params.showLeftRightButtonSplitLine
            )

            setTvText(requireView().findViewById(R.id.tv_btn_left), params.leftBtnName)
            setTvText(requireView().findViewById(R.id.tv_btn_right), params.rightBtnName)

            requireView().findViewById<TextView>(R.id.tv_btn_left).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_btn_right).setOnClickListener(this)
        } else if (mType == TYPE_INPUT_TEXT) {
            // all types of INPUT
            mTitle = params.title ?: ""
            // This branch binds only button names, backgrounds and listeners; icon, message,
            // colours and the button-row flags are left as the layout defines them.
            setTvText(requireView().findViewById(R.id.tv_btn_left), params.leftBtnName)
            setTvText(requireView().findViewById(R.id.tv_btn_right), params.rightBtnName)

            setBtnBgDrawable(
                requireView().findViewById(R.id.tv_btn_left),
                params.leftBtnBgDrawable
            )
            setBtnBgDrawable(
                requireView().findViewById(R.id.tv_btn_right),
                params.rightBtnBgDrawable
            )
            requireView().findViewById<TextView>(R.id.tv_btn_left).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_btn_right).setOnClickListener(this)
        }
        // The bottom close icon dismisses without calling onInputCancel, so the listener gets only
        // onDismiss.
        requireView().findViewById<ImageView>(R.id.iv_bottom_close).setOnClickListener {
            dismiss()
        }

        // False by default, so back presses and outside touches do not close the dialog unless the
        // Builder enabled it.
        isCancelable = params.cancelable

        setTvText(requireView().findViewById(R.id.tv_title), mTitle)
    }

    /**
     * -1 is the Params default meaning that no background was chosen, and the layout's background
     * stays.
     */
    private fun setBtnBgDrawable(btn: View?, @DrawableRes bgDrawable: Int) {
        if (bgDrawable == -1 || btn == null) {
            return
        }
        btn.setBackgroundResource(bgDrawable)
    }

    /**
     * Whenever goneWhenEmpty is true, this overwrites any visibility set earlier on the same view.
     * Emptiness is judged on the raw msg rather than on the HTML-rendered text.
     */
    private fun setTvText(
        tv: TextView,
        msg: CharSequence?,
        goneWhenEmpty: Boolean = true,
        isHtmlText: Boolean = false,
    ) {
        tv.text = if (isHtmlText) {
            Html.fromHtml(msg.toString())
        } else {
            msg
        }

        if (goneWhenEmpty) {
            tv.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE
        }
    }

    /**
     * getString needs the fragment to be attached to a context.
     */
    private fun setTvText(tv: TextView, msgId: Int, goneWhenEmpty: Boolean = true) {
        tv.setText(msgId)

        if (goneWhenEmpty) {
            tv.visibility = if (TextUtils.isEmpty(getString(msgId))) View.GONE else View.VISIBLE
        }
    }

    /**
     * -1 is the sentinel for no colour set, for example leftBtnTextColor's default.
     */
    private fun setTvTextColor(tv: TextView, color: Int) {
        if (color == -1) {
            return
        }
        tv.setTextColor(color)
    }

    private fun setVisibility(v: View, show: Boolean) {
        v.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The left button and the top close icon share one path: onInputCancel first, then
            // dismiss, which in turn triggers onDismiss.
            R.id.tv_btn_left,
            R.id.iv_close,
            -> {
                // left & close btn
                mListener?.onInputCancel()
                dismiss()
            }

            R.id.tv_btn_right -> {
                // confirm btn
                doConfirmClickAction()
            }
        }
    }

    private fun doConfirmClickAction() {
        // The text is trimmed, so input of only spaces counts as empty.
        var mInputMsg = requireView().findViewById<EditText>(R.id.edt_input).text.toString().trim()

        // input type空字串不可以放行
        if (requireView().findViewById<EditText>(R.id.edt_input).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(mInputMsg)) {
                CommonUtils.showShortToast(R.string.enter_empty)
                // Returning here keeps the dialog open after the toast so the user can type a
                // value.
                return
            }
        }

        // The listener is called before dismiss, so onInputConfirm always comes before onDismiss.
        mListener?.onInputConfirm(mInputMsg, mType)
        dismiss()
    }

    /**
     * This runs on every dismissal path (confirm, cancel, close icons and, when cancelable, back
     * or outside touch), so onDismiss is the one callback sent in every case.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

    /**
     * -1 in the Int fields means the value is unset and the layout default stays. The two colour
     * defaults are resolved through CommonUtils when Params is constructed, which includes every
     * Builder created with default arguments.
     */
    data class Params(
        var title: CharSequence? = null,
        var extraIconUrl: String? = null,
        @DrawableRes
        var extraIconResId: Int = 0,
        var extraMsg: CharSequence? = null,
        var extraMsgDetail: CharSequence? = null,
        var isExtraMsgDetailHtml: Boolean = false,
        var subMsg: CharSequence? = null,
        var leftBtnName: CharSequence? = null,
        var rightBtnName: CharSequence? = null,

        /**
         * @see .TYPE_INPUT_TEXT
         * @see .TYPE_MSG
         */
        var typeCode: Int = TYPE_MSG,
        @DrawableRes
        var leftBtnBgDrawable: Int = -1,
        @DrawableRes
        var rightBtnBgDrawable: Int = -1,


        /**
         * possible values:<br></br>
         * Gravity.END<br></br>
         * Gravity.START<br></br>
         * Gravity.CENTER
         */
        var extraMsgDetailGravity: Int = -1,

        var extraMsgTextSize: Int = -1,
        var extraMsgDetailTextColor: Int = CommonUtils.getResColor(R.color.gray_30),
        var listener: OnInputClickListener? = null,
        var extraMsgTextColor: Int = -1,
        var cancelable: Boolean = false,
        var showCloseIcon: Boolean = false,
        var showTitleBar: Boolean = true,
        var showSubMsg: Boolean = false,
        var showExtraMsgDetail: Boolean = true,
        var showBottomClose: Boolean = false,
        var showLeftRightButton: Boolean = true,
        var showLeftRightButtonSplitLine: Boolean = true,
        var hideLeftButton: Boolean = false,
        var rightBtnTextColor: Int = CommonUtils.getResColor(R.color.default_button),
        var leftBtnTextColor: Int = -1,
    )

    /**
     * Each setter mutates the one Params instance and returns the Builder for chaining. create()
     * passes that instance on without copying it, so the Builder and the dialog share it.
     */
    class Builder(
        var params: Params = Params(),
    ) {

        fun setTitle(title: CharSequence?) = apply { params.title = title }

        /**
         * The resource is resolved at once through CommonUtils' context, so this works before any
         * dialog is attached.
         */
        fun setTitle(@StringRes title: Int) = apply { params.title = getStringRes(title) }

        fun setExtraIconUrl(url: String?) = apply {
            params.extraIconUrl = url
        }

        fun showBottomCloseBtn() = apply {
            params.showBottomClose = true
        }

        fun hideBottomCloseBtn() = apply {
            params.showBottomClose = false
        }

        fun setExtraMsgDetailHtmlFormat(isHtmlFormat: Boolean = true) = apply {
            params.isExtraMsgDetailHtml = isHtmlFormat
        }

        fun setExtraIconResId(@DrawableRes resId: Int) = apply {
            params.extraIconResId = resId
        }

        fun setExtraMsg(extraMsg: CharSequence?) = apply {
            params.extraMsg = extraMsg
        }

        fun setExtraMsg(extraMsg: Int) = apply {
            params.extraMsg = getStringRes(extraMsg)
        }

        fun setExtraMsgDetail(mainMsg: CharSequence?) = apply {
            params.extraMsgDetail = mainMsg
        }

        fun setExtraMsgDetail(@StringRes mainMsgId: Int) = apply {
            params.extraMsgDetail = getStringRes(mainMsgId)
        }

        fun setSubMsg(subMsg: CharSequence?) = apply {
            params.subMsg = subMsg
        }

        fun setSubMsg(@StringRes subMsgId: Int) = apply {
            params.subMsg = getStringRes(subMsgId)
        }

        fun setLeftBtnName(leftName: CharSequence?) = apply {
            params.leftBtnName = leftName
        }

        fun setLeftBtnName(@StringRes leftNameResId: Int) = apply {
            params.leftBtnName = getStringRes(leftNameResId)
        }

        fun setRightBtnName(rightName: CharSequence?) = apply {
            params.rightBtnName = rightName
        }

        fun setRightBtnName(@StringRes rightNameResId: Int) = apply {
            params.rightBtnName = getStringRes(rightNameResId)
        }

        fun setLeftBtnBgDrawable(@DrawableRes bgSelector: Int) = apply {
            params.leftBtnBgDrawable = bgSelector
        }

        fun setTypeCode(typeCode: Int) = apply {
            params.typeCode = typeCode
        }

        fun setRightBtnBgDrawable(@DrawableRes bgSelector: Int) = apply {
            params.rightBtnBgDrawable = bgSelector
        }

        /**
         * Only Gravity.END, Gravity.START and Gravity.CENTER are stored. Any other value, for
         * example Gravity.CENTER_HORIZONTAL, is ignored silently, and if none was stored the field
         * stays -1 and the layout's gravity is kept.
         */
        fun setExtraMsgDetailGravity(gravity: Int) = apply {
            if (gravity == Gravity.END || gravity == Gravity.START || gravity == Gravity.CENTER) {
                params.extraMsgDetailGravity = gravity
            }
        }

        fun setExtraMsgTextSizeSp(sizeSp: Int) = apply {
            params.extraMsgTextSize = sizeSp
        }

        fun setExtraMsgDetailTextColor(color: Int) = apply {
            params.extraMsgDetailTextColor = color
        }

        fun setExtraMsgTextColor(color: Int) = apply {
            params.extraMsgTextColor = color
        }

        fun setRightBtnTextColor(color: Int) = apply {
            params.rightBtnTextColor = color
        }

        fun setLeftBtnTextColor(color: Int) = apply {
            params.leftBtnTextColor = color
        }

        /**
         * This stores the listener in params.listener, which becomes mListener when
         * the dialog is constructed.
         */
        fun setListener(listener: OnInputClickListener) = apply {
            // Setting a listener here stops onAttach from falling back to the target fragment or
            // activity.
            params.listener = listener
        }

        @JvmOverloads
        fun setCancelable(cancelable: Boolean = true) = apply {
            params.cancelable = cancelable
        }

        @JvmOverloads
        fun showCloseIcon(showClose: Boolean = true) = apply {
            params.showCloseIcon = showClose
        }

        @JvmOverloads
        fun showTitleBar(showTitleBar: Boolean = true) = apply {
            params.showTitleBar = showTitleBar
        }

        /**
         * This flag controls tv_extra_msg_detail, which setTvText can make visible again when the
         * detail text is not empty.
         */
        @JvmOverloads
        fun showMainMsg(showMainMsg: Boolean = true) = apply {
            params.showExtraMsgDetail = showMainMsg
        }

        @JvmOverloads
        fun showSubMsg(showSubMsg: Boolean = true) = apply {
            params.showSubMsg = showSubMsg
        }


        /**
         * Each call builds a new dialog around the same Params object.
         */
        fun create() = CommonInputBuilderDialog(params)

        fun setShowLeftRightButton(showLeftRightButton: Boolean) = apply {
            params.showLeftRightButton = showLeftRightButton
        }

        fun setHideLeftButton(hideLeftButton: Boolean) = apply {
            params.hideLeftButton = hideLeftButton
        }

        fun setShowLeftRightButtonSplitLine(showLeftRightButtonSplitLine: Boolean) = apply {
            params.showLeftRightButtonSplitLine = showLeftRightButtonSplitLine
        }

        /**
         * This uses CommonUtils' context rather than a fragment's, so a missing resource id throws
         * here while the Builder is being configured.
         */
        fun getStringRes(@StringRes strId: Int): String? =
            CommonUtils.getContext().resources.getString(strId)


    }

    /**
     * onInputConfirm receives the trimmed input and the dialog's type code. onInputCancel is
     * called only by the left button and the top close icon, while onDismiss follows every
     * dismissal.
     */
    interface OnInputClickListener {
        fun onInputConfirm(inputMsg: String, type: Int)
        fun onInputCancel()
        fun onDismiss()
    }

    /**
     * DialogFragment's private mDismissed and mShownByMe fields are set by reflection before the
     * fragment is added. This mirrors the state the base show() sets, and commitAllowingStateLoss
     * lets the add go through even after the manager's state has been saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField[this] = false
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField[this] = true

            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: Throwable) {
        }
    }

    /**
     * These values are stored in Params.typeCode and compared against mType in onViewCreated. They
     * are also passed back through onInputConfirm.
     */
    companion object {
        //all type of INPUT with INPUT TEXT Layout. (special)
        const val TYPE_INPUT_TEXT = 1000

        //all types of EXTRA MSG.
        const val TYPE_MSG = 2000
    }
}
