/*
 * A notification card that slides down from above its own top edge, showing one inflated cell
 * inside a white rounded card with a shadow. show binds a NoticeData and animates scrollY from the
 * view height down to 0, and hide (also run by the timed dismissRunnable) animates it back up.
 * Touches go through a gesture detector: drags move the card, flings and releases snap it open or
 * closed, and taps go to onClickListener. computeScroll drives every animation and calls
 * onDismissListener when one ends hidden. cardRegion is built in onSizeChanged, so layout and
 * touch handling need a size change first.
 */
package com.bellenix.xunai.function.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.core.view.GestureDetectorCompat
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutMessageNoticeCardCellBinding
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import app.im.classify.NoticeManager
import util.DensityUtil

class MessageNoticeCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    companion object {
        /**
         * In dp; converted once and used both as the gap around the card and as the shadow blur
         * radius.
         */
        private const val DEFAULT_MARGIN = 8
    }

    // 相关参数配置
    private val bgColor = Color.WHITE
    private val shadowColor = Color.parseColor("#FFE4E4E4")

    private val cardMargin = DensityUtil.dpToPx(DEFAULT_MARGIN.toFloat()).toFloat()
    private val cornerRadius = DensityUtil.dpToPx(8f).toFloat()

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
        setShadowLayer(cardMargin, 0f, 0f, shadowColor)
    }

    /**
     * 模式，常量
     */
    private var layoutMode = 0

    /**
     * UI限制参数
     */
    private var maxHeight = 0f

    /**
     * 卡片大小参数
     */
    private var childWidth = 0f
    private var childHeight = 0f
    private val cardPath = Path()
    /**
     * Assigned only in onSizeChanged; onLayout and onDown read it and would throw before the first
     * size change.
     */
    private lateinit var cardRegion: Region
    private val dismissRunnable = Runnable {
        hide()
    }

    /**
     * 展示模式状态 0 - hide, 1 - show
     */
    private var state = 0

    /**
     * While true, show drops any notice whose type is not 0.
     */
    private var autoDismiss = true
    var currentData: NoticeData? = null
        private set
    /**
     * Stays true while an animation runs, so the dismiss listener fires once, on the first frame
     * after it stops.
     */
    private var isScrolling = false
    var onClickListener: ((data: NoticeData) -> Unit)? = ClickRouter(context)
    private var scroller: Scroller
    private var gestureDetector: GestureDetectorCompat

    private var cellBinding: LayoutMessageNoticeCardCellBinding
    var onDismissListener: (() -> Unit)? = null

    init {
        setWillNotDraw(false)
        scroller = Scroller(context)
        gestureDetector = GestureDetectorCompat(context, GestureListener())
        cellBinding = LayoutMessageNoticeCardCellBinding.inflate(LayoutInflater.from(context), this, true)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageNoticeCard)
            layoutMode = typedArray.getInt(R.styleable.MessageNoticeCard_cardLayoutMode, 0)
            maxHeight = typedArray.getDimension(R.styleable.MessageNoticeCard_cardMaxHeight, 0f)
            autoDismiss = typedArray.getBoolean(R.styleable.MessageNoticeCard_cardTipAutoDismiss, true)
            typedArray.recycle()
        }
    }

    private fun canShow(): Boolean {
        return NoticeManager.getInstance().isCardTipEnabled() && currentData != null
    }

    private fun cancelDismiss() {
        handler?.removeCallbacks(dismissRunnable)
    }

    /**
     * The default of 2000 ms is used after each touch release; show passes 2800 ms.
     */
    private fun scheduleDismiss(time: Long = 2800 - 800) {
        cancelDismiss()
        handler?.postDelayed(dismissRunnable, time)
    }

    private fun bindData() {
        currentData?.let { data ->
            cellBinding.tvTitle.text = data.title
            cellBinding.tvSubtitle.text = data.subTitle
            val imageView = cellBinding.ivAvatar
            // The default avatar covers the loading, failure and null-URL cases.
            val imageLoader = coil.Coil.imageLoader(imageView.context)
            val builder = coil.request.ImageRequest.Builder(imageView.context).data(data.avatar).target(imageView)
            builder.crossfade(false)
            builder.error(R.drawable.ic_default_avatar)
            builder.fallback(R.drawable.ic_default_avatar)
            builder.placeholder(R.drawable.ic_default_avatar)
            imageLoader.enqueue(builder.build())
            cellBinding.tvReply.text = if (data.reply.isNullOrEmpty()) context.getString(R.string.str_reply) else data.reply
        }
    }

    /**
     * Each frame copies the scroller's y into scrollY. Example: hide sets state 0 and scrolls 0 to
     * height; when it ends, isScrolling is still true from the last frame, so onDismissListener
     * runs once.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            isScrolling = true
            scrollY = scroller.currY
            postInvalidateOnAnimation()
        } else {
            val invokeClosedEvent = isScrolling
            isScrolling = false
            if (invokeClosedEvent && state == 0) {
                onDismissListener?.invoke()
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (canShow().not()) return
        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first; its answer to ACTION_DOWN decides whether this view
        // keeps the gesture.
        val eventDelivered = gestureDetector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            scheduleDismiss()
            // Only after a plain drag: a fling has already started the scroller. The card snaps by
            // half its height. With height 200, scrollY 60 scrolls back by 60 to show, while
            // scrollY 130 scrolls on by 70 to hide.
            if (scroller.isFinished && scrollY > 0) {
                // 判断是当前终态是hide or show
                if (scrollY < height shr 1) {
                    state = 1
                    scroller.startScroll(0, scrollY, 0, -scrollY)
                } else {
                    state = 0
                    // 计算当前屏幕应该滑动的距离
                    scroller.startScroll(0, scrollY, 0, height - scrollY)
                }
                invalidate()
            }
        }
        return eventDelivered
    }

    fun hide(immediate: Boolean = false) {
        if (!isShowing()) {
            return
        }
        state = 0
        scroller.forceFinished(true)
        // Scrolls from the current offset by a full height, so a half-dragged card ends above the
        // view. A duration of 1 ms makes it effectively instant.
        scroller.startScroll(0, scrollY, 0, height, if (immediate) 1 else 800)
        invalidate()
    }

    fun isShowing(): Boolean {
        return state == 1
    }

    fun show(data: NoticeData) {
        if (data.type != 0 && autoDismiss) return
        state = 1
        currentData = data
        bindData()
        scroller.forceFinished(true)
        // Always starts fully hidden at scrollY = height, even if a card is already on screen.
        scroller.startScroll(0, height, 0, -height, 800)
        invalidate()
        scheduleDismiss(2800)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NoticeManager.getInstance().addCard(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NoticeManager.getInstance().removeCard(this)
        // Also drops any pending dismissRunnable, so no hide runs after detach.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canShow().not()) return
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        canvas.drawPath(cardPath, shadowPaint)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindData()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cellView = getChildAt(0)
        // The only child is placed exactly over the card rect computed in onSizeChanged.
        val bounds = cardRegion.bounds
        cellView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val resolvedWidth = ViewGroup.resolveSize(widthSize, widthMeasureSpec)

        // Example under AT_MOST: heightSize 300 and a 24px margin give max 252. A maxHeight of 200
        // gives 152, so the cell may be at most 152 tall. Under EXACTLY, resolveSize returns the
        // spec size instead.
        val max = (heightSize - (2 * cardMargin).roundToInt()).coerceAtLeast(0)
        var finalHeight = max
        if (maxHeight > 0) {
            val customHeight = (maxHeight.toInt() - (2 * cardMargin).roundToInt()).coerceAtLeast(0)
            finalHeight = min(max, customHeight)
        }
        val rawWidth = (resolvedWidth - (2 * cardMargin).roundToInt()).coerceAtLeast(0)
        val rawHeight = ViewGroup.resolveSize(finalHeight, heightMeasureSpec)
        val cell = getChildAt(0)
        cell.measure(
            MeasureSpec.makeMeasureSpec(rawWidth, MeasureSpec.getMode(widthMeasureSpec)),
            MeasureSpec.makeMeasureSpec(rawHeight, MeasureSpec.AT_MOST)
        )
        // The view wraps the cell plus both margins unless the parent fixed the height.
        val resolvedHeight = cell.measuredHeight + (2 * cardMargin).roundToInt()
        setMeasuredDimension(
            resolvedWidth,
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) ViewGroup.resolveSize(resolvedHeight, heightMeasureSpec) else heightSize
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 计算卡片区域
        val cellView = getChildAt(0)
        childWidth = cellView.measuredWidth.toFloat()
        childHeight = cellView.measuredHeight.toFloat()
        // Example for mode 1: h = 200, margin 24 and childHeight 100 give 24 + (200 − 48 − 100) /
        // 2 = 50.
        val startY = when (layoutMode) {// 默认布局
            0 -> cardMargin
            // 居中
            1 -> cardMargin + (h - 2 * cardMargin - childHeight) / 2f
            // 居底
            2 -> h - cardMargin - childHeight
            else -> cardMargin
        }
        cardPath.reset()
        cardPath.addRoundRect(
            cardMargin, startY, cardMargin + childWidth, startY + childHeight, cornerRadius, cornerRadius, Path.Direction.CW
        )
        cardRegion = Region().apply {
            // Clipped to the view bounds, so hit testing never extends past the view.
            setPath(cardPath, Region(0, 0, measuredWidth, measuredHeight))
        }
    }

    /**
     * equals and hashCode cover the five constructor fields but not reply, so notices that differ
     * only in reply compare equal.
     */
    class NoticeData(
        // 目标ID
        val targetId: String,
        // 头像
        val avatar: String,
        // 备注/昵称
        val title: String,
        val subTitle: CharSequence,
        // 类型
        val type: Int = 0
    ) {
        var reply: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoticeData) return false

            if (targetId != other.targetId) return false
            if (avatar != other.avatar) return false
            if (title != other.title) return false
            if (subTitle != other.subTitle) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            var result = targetId.hashCode()
            result = 31 * result + avatar.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + subTitle.hashCode()
            result = 31 * result + type
            return result
        }

        override fun toString(): String {
            return "Data(targetID=$targetId, avatar=$avatar, title=$title, subTitle=$subTitle, type=$type)"
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Pauses auto-dismiss while the finger is down. The gesture is claimed only inside the
         * card; the scroll offset is added because the region is in content coordinates.
         */
        override fun onDown(e: MotionEvent): Boolean {
            // 由于该手势被截获
            cancelDismiss()
            if (currentData == null) return false
            if (cardRegion.contains(e.x.toInt() + scrollX, e.y.toInt() + scrollY)) {
                scroller.forceFinished(true)
                state = 1
                return true
            }
            return false
        }

        /**
         * Upward (negative) velocity scrolls the rest of the way to height and hides; downward
         * velocity returns to 0 and shows.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityY) > ViewConfiguration.get(context).scaledMinimumFlingVelocity) {
                val up = velocityY < 0
                scroller.startScroll(0, scrollY, 0, if (up) height - scrollY else -scrollY)
                state = if (up) 0 else 1
                invalidate()
                return true
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceY is positive when the finger moves up, which raises scrollY. It is clamped
            // at 0, so the card can't be dragged below its resting place; there is no upper limit.
            var offset = (scrollY + distanceY).roundToInt()
            if (offset < 0) {
                offset = 0
            }
            if (distanceY != 0f) {
                scrollY = offset
                invalidate()
            }
            return distanceY != 0f
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Taps reach here only when onDown claimed the gesture, that is, inside the card.
            currentData?.let {
                onClickListener?.invoke(it)
            }
            return true
        }
    }
}
