// Stand-in for the dueeeke video player (com.dueeeke.videoplayer): makes the view a VideoView
// shows its picture in (base of the app's ShortVideoRenderViewFactory). The stand-in player
// draws nothing into it.
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.View;

public abstract class RenderViewFactory {

    public abstract View createRenderView(Context context);
}
