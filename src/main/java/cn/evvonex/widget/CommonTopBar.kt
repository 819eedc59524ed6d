/*
 * A RelativeLayout that inflates a title-bar layout, fills its left, middle and right slots from
 * XML attributes at construction, and offers setters to change them at runtime. Each side has a
 * text child and an image child: the title setters show the text and hide the image, while the
 * drawable and resource setters do the reverse, so whichever is called last decides what a side
 * shows. Colours and sizes of 0 mostly mean "leave the layout's value". No child view is kept in a
 * field; every setter looks its view up again with findViewById.
 */
package cn.evvonex.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import cn.evvonex.R

import net.lucode.hackware.magicindicator.MagicIndicator

class CommonTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    init {
        initView(context)
        // The web-finish button and its spacer start GONE and appear only through
        // setWebFinishVisibility(true).
        setWebFinishVisibility(false)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTopBar)

        val middleTitleText = ta.getString(R.styleable.CommonTopBar_tittlebar_middletext)
        val leftText = ta.getString(R.styleable.CommonTopBar_tittlebar_lefttext)
        val rightText = ta.getString(R.styleable.CommonTopBar_tittlebar_righttext)
        val tittle_middle_color = ta.getColor(R.styleable.CommonTopBar_tittle_middle_color, context.resources.getColor(R.color.topbar_midddletextcolor))
        val title_right_color = ta.getColor(R.styleable.CommonTopBar_title_right_color, context.resources.getColor(R.color.topbar_midddletextcolor))
        val title_left_color = ta.getColor(R.styleable.CommonTopBar_title_left_color, context.resources.getColor(R.color.topbar_midddletextcolor))
        val background = ta.getColor(R.styleable.CommonTopBar_tittlebarbg, context.resources.getColor(R.color.white))

        // A missing size attribute yields 0, which the size setters skip, so the text keeps the
        // size from the layout; a given size is applied in pixels.
        val tittle_middle_size = ta.getDimensionPixelSize(R.styleable.CommonTopBar_tittle_middle_size, 0).toFloat()
        val title_right_size = ta.getDimensionPixelSize(R.styleable.CommonTopBar_title_right_size, 0).toFloat()
        val title_left_size = ta.getDimensionPixelSize(R.styleable.CommonTopBar_title_left_size, 0).toFloat()

        val leftDrawable = ta.getDrawable(R.styleable.CommonTopBar_tittlebar_leftimg)
        val rightDrawable = ta.getDrawable(R.styleable.CommonTopBar_tittlebar_rightimg)
        ta.recycle()
        // The String setters skip null or empty text, so a side with no text attribute keeps the
        // visibility the layout gave it.
        setMiddleTitle(middleTitleText)
        setLeftTitle(leftText)
        setRightTitle(rightText)
        setMiddleTextColor(tittle_middle_color)
        setMiddleTextSize(tittle_middle_size)
        // Unlike the other colour setters, this one has no zero check, so even a transparent
        // colour (0) from the attribute is applied to the right text.
        setTitleRightTextColor(title_right_color)
        setTitleLeftTextColor(title_left_color)
        setRightTextSize(title_right_size)
        setLeftTextSize(title_left_size)
        // These run after the title setters, so a side with an image attribute shows the image and
        // hides the text; a side without one keeps what the title setters left.
        if (leftDrawable != null) setLeftDrawable(leftDrawable)
        if (rightDrawable != null) setRightDrawable(rightDrawable)
        // Applied last; a background of 0 is skipped, leaving the layout's background.
        setLayoutBackground(background)
    }


    private fun initView(context: Context) {
        inflate(context, R.layout.topbar_common, this)
        // A bar without an id of its own gets R.id.toolbar, so lookups by that id find this view.
        if (id == View.NO_ID) id = R.id.toolbar
    }

    /**
     * 使用tablayout而不使用默认的title
     */
    fun setTablayoutEnable(): MagicIndicator {
        // The middle text stays hidden until setMiddleVisibility(true) or a middle-title setter
        // shows it again; the returned indicator is left for the caller to set up.
        this.findViewById<TextView>(R.id.tv_middle_title)?.visibility = View.GONE
        this.findViewById<MagicIndicator>(R.id.tl_common_title_bar)?.visibility = View.VISIBLE
        return this.findViewById(R.id.tl_common_title_bar)
    }

    private fun setLayoutBackground(background: Int) {
        if (0 != background) this.findViewById<LinearLayout>(R.id.top_layout)?.setBackgroundColor(background)
    }

    private fun setMiddleTextColor(color: Int) {
        // 0 (transparent) is ignored, so that colour cannot be set here.
        if (0 != color) this.findViewById<TextView>(R.id.tv_middle_title)?.setTextColor(color)
    }

    private fun setMiddleTextSize(size: Float) {
        if (0f != size) findViewById<TextView>(R.id.tv_middle_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    private fun setTitleLeftTextColor(color: Int) {
        if (0 != color) this.findViewById<TextView>(R.id.left_txt)?.setTextColor(color)
    }

    private fun setLeftTextSize(size: Float) {
        if (0f != size) this.findViewById<TextView>(R.id.left_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    private fun setTitleRightTextColor(color: Int) {
        this.findViewById<TextView>(R.id.right_txt)?.setTextColor(color)
    }

    private fun setRightTextSize(size: Float) {
        if (0f != size)
            this.findViewById<TextView>(R.id.right_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    private fun setLeftDrawable(drawable: Drawable?) {
        this.findViewById<ImageView>(R.id.left_img)?.setImageDrawable(drawable)
        setLeftImgVisibility(true)
        setLeftTextVisibility(false)
    }

    private fun setRightDrawable(drawable: Drawable?) {
        this.findViewById<ImageView>(R.id.right_img)?.setImageDrawable(drawable)
        setRightImgVisibility(true)
        setRightTextVisibility(false)
    }

    fun setLeftBackgroundResource(@DrawableRes resImgId: Int) {
        // -1 makes the call a no-op; any other id is loaded through Resources, which throws for an
        // id that does not exist.
        if (-1 == resImgId) return
        val drawable = this.resources.getDrawable(resImgId)
        this.findViewById<ImageView>(R.id.left_img)?.setImageDrawable(drawable)
        setLeftImgVisibility(true)
        setLeftTextVisibility(false)
    }


    fun setRightBackgroundResource(@DrawableRes resImgId: Int) {
        if (-1 == resImgId) return
        // 0 clears the right image but leaves the visibility of the image and the text as they
        // were; the left side has no such case.
        if (0 == resImgId) {
            this.findViewById<ImageView>(R.id.right_img)?.setImageDrawable(null)
        } else {
            val drawable = this.resources.getDrawable(resImgId)
            this.findViewById<ImageView>(R.id.right_img)?.setImageDrawable(drawable)
            setRightImgVisibility(true)
            setRightTextVisibility(false)
        }
    }

    fun setOnLeftListener(listener: OnClickListener? = null) {
        // The click target is the whole side container, so taps on its text or image both reach
        // the listener; passing null removes it.
        this.findViewById<RelativeLayout>(R.id.layout_left).setOnClickListener(listener)
    }

    fun setOnRightListener(listener: OnClickListener? = null) {
        this.findViewById<RelativeLayout>(R.id.layout_right).setOnClickListener(listener)
    }

    fun setOnWebFinishListener(listener: OnClickListener? = null) {
        this.findViewById<ImageView>(R.id.img_webfinish).setOnClickListener(listener)
    }

    fun setMiddleTitle(title: String?) {
        // Null or empty text is ignored, so "" cannot clear the title and the visibility stays
        // unchanged.
        if (!TextUtils.isEmpty(title)) {
            this.findViewById<TextView>(R.id.tv_middle_title)?.text = title
            setMiddleVisibility(true)
        }
    }

    fun setMiddleTitle(@StringRes titleId: Int) {
        // Unlike the String overload, this one checks nothing and always shows the middle title.
        this.findViewById<TextView>(R.id.tv_middle_title)?.setText(titleId)
        setMiddleVisibility(true)
    }

    fun setRightTitle(@StringRes textId: Int) {
        this.findViewById<TextView>(R.id.right_txt)?.setText(textId)
        setRightImgVisibility(false)
        setRightTextVisibility(true)
    }

    fun setRightTitleTextColor(color: Int) {
        // An Android colour of -1 is 0xFFFFFFFF (opaque white), so neither white nor transparent
        // can be set through this method.
        if (0 == color || -1 == color)
            return
        this.findViewById<TextView>(R.id.right_txt)?.setTextColor(color)
    }

    fun setRightTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            this.findViewById<TextView>(R.id.right_txt)?.text = title
            setRightImgVisibility(false)
            setRightTextVisibility(true)
        }
    }

    fun setLeftTitle(@StringRes textId: Int) {
        this.findViewById<TextView>(R.id.left_txt)?.setText(textId)
        setLeftImgVisibility(false)
        setLeftTextVisibility(true)
    }

    fun setLeftTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            this.findViewById<TextView>(R.id.left_txt)?.text = title
            setLeftImgVisibility(false)
            setLeftTextVisibility(true)
        }
    }

    fun setLeftTextVisibility(visibility: Boolean) {
        // GONE rather than INVISIBLE, so a hidden child gives its space to its neighbours.
        this.findViewById<TextView>(R.id.left_txt)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setRightTextVisibility(visibility: Boolean) {
        this.findViewById<TextView>(R.id.right_txt)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setLeftImgVisibility(visibility: Boolean) {
        this.findViewById<ImageView>(R.id.left_img)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun isLeftImgVisible(): Boolean {
        // Both INVISIBLE and GONE count as not visible here.
        return this.findViewById<ImageView>(R.id.left_img).visibility == VISIBLE
    }

    fun setRightImgVisibility(visibility: Boolean) {
        this.findViewById<ImageView>(R.id.right_img)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setMiddleVisibility(visibility: Boolean) {
        this.findViewById<TextView>(R.id.tv_middle_title)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setLeftLayoutVisibility(visibility: Boolean) {
        // Both children change together: calling this with true after setLeftTitle also shows the
        // image, so a side can end up showing text and image at once.
        this.findViewById<ImageView>(R.id.left_img).visibility = if (visibility) VISIBLE else GONE
        this.findViewById<TextView>(R.id.left_txt).visibility = if (visibility) VISIBLE else GONE
    }

    fun setRightLayoutVisibility(visibility: Boolean) {
        this.findViewById<TextView>(R.id.right_txt).visibility = if (visibility) VISIBLE else GONE
        this.findViewById<ImageView>(R.id.right_img).visibility = if (visibility) VISIBLE else GONE
    }

    fun setWebFinishVisibility(visibility: Boolean) {
        this.findViewById<ImageView>(R.id.img_webfinish).visibility = if (visibility) VISIBLE else GONE
        // When the button is shown, the spacer becomes INVISIBLE, taking up layout space without
        // drawing; when the button is hidden, both are GONE.
        this.findViewById<ImageView>(R.id.img_rightmargin).visibility = if (visibility) View.INVISIBLE else GONE
    }

    fun getTitle(): String {
        // Returns the stored text even when the middle title is hidden, for example after
        // setTablayoutEnable.
        return this.findViewById<TextView>(R.id.tv_middle_title).text.toString()
    }

}
