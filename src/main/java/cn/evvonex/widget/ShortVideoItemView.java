package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.evvonex.R;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Overlay of one short-video page (sVIView in item_short_video, holding the cover iv_thumb and
 * the texts). As a control component of the playing video it hides the cover once the video
 * plays, shows it again when the player is released or fails, and draws a play sign while the
 * video is paused.
 */
public class ShortVideoItemView extends FrameLayout implements IControlComponent {

    private final Paint mPlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPlayPath = new Path();
    private View mThumb;
    private boolean mPaused;

    public ShortVideoItemView(Context context) {
        this(context, null);
    }

    public ShortVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayPaint.setColor(Color.argb(0xB3, 0xFF, 0xFF, 0xFF));
        mPlayPaint.setStyle(Paint.Style.FILL);
        // dispatchDraw must run for a ViewGroup to draw over its children.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mThumb = findViewById(R.id.iv_thumb);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (!holdsPlayer()) {
            // The controller keeps every page it was ever given; only the page whose player
            // container holds the video follows its states.
            return;
        }
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
                setThumbVisible(true);
                setPaused(false);
                break;
            case VideoView.STATE_PLAYING:
                setThumbVisible(false);
                setPaused(false);
                break;
            case VideoView.STATE_PAUSED:
                setPaused(true);
                break;
            default:
                break;
        }
    }

    /**
     * Whether the player container of this page (the sibling "container" in item_short_video)
     * holds the VideoView. Without such a container the view always follows the player.
     */
    private boolean holdsPlayer() {
        if (!(getParent() instanceof View)) {
            return true;
        }
        View container = ((View) getParent()).findViewById(R.id.container);
        return !(container instanceof ViewGroup) || ((ViewGroup) container).getChildCount() > 0;
    }

    private void setThumbVisible(boolean visible) {
        if (mThumb != null) {
            mThumb.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void setPaused(boolean paused) {
        if (mPaused != paused) {
            mPaused = paused;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mPaused) {
            return;
        }
        // A right-pointing triangle, 48dp high, in the middle of the page.
        float half = 24 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPlayPath.reset();
        mPlayPath.moveTo(cx - half * 0.75f, cy - half);
        mPlayPath.lineTo(cx + half, cy);
        mPlayPath.lineTo(cx - half * 0.75f, cy + half);
        mPlayPath.close();
        canvas.drawPath(mPlayPath, mPlayPaint);
    }

    /**
     * Tap on the play button of a list player (AliyunListPlayerView).
     */
    public interface OnUiListener {
        void onPlayBtn();
    }
}
