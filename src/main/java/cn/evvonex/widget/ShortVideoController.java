package cn.evvonex.widget;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Controller of the short-video feed's single VideoView. It has no UI of its own: the page that
 * is playing adds its ShortVideoItemView as a private control component, which then follows the
 * player's states.
 */
public class ShortVideoController extends BaseVideoController {

    public ShortVideoController(Context context) {
        super(context);
    }
}
