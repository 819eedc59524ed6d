package cn.evvonex.widget;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.videoplayer.render.RenderViewFactory;

/**
 * Render views of the short-video feed: a TextureView, which the player draws the video into
 * and which moves with the pages of the vertical pager.
 */
public class ShortVideoRenderViewFactory extends RenderViewFactory {

    public static ShortVideoRenderViewFactory create() {
        return new ShortVideoRenderViewFactory();
    }

    @Override
    public View createRenderView(Context context) {
        return new TextureView(context);
    }
}
