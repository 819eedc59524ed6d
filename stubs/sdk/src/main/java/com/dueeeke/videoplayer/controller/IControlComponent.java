// Stand-in for the dueeeke video player (com.dueeeke.videoplayer): a part of a controller's UI
// (for the app's ShortVideoItemView). The controller tells it each play state of the VideoView
// (the VideoView.STATE_* codes).
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {

    /** The component's own view. */
    View getView();

    void onPlayStateChanged(int playState);
}
