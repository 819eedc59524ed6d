// Stand-in for the dueeeke video player (com.dueeeke.videoplayer): the controller laid over a
// VideoView (base of the app's ShortVideoController). It keeps its control components and passes
// every play state of the VideoView on to them, then to onPlayStateChanged.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseVideoController extends FrameLayout {

    private final Set<IControlComponent> mComponents = new LinkedHashSet<>();

    public BaseVideoController(Context context) {
        super(context);
    }

    /**
     * isPrivate: the component's view lives elsewhere (for example in a list item) and is not
     * added to this controller; it still gets the play states.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mComponents.add(component);
        if (!isPrivate) {
            View view = component.getView();
            if (view != null && view.getParent() == null) {
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /** Called by VideoView on each change of its play state. */
    public void setPlayState(int playState) {
        for (IControlComponent component : mComponents) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    protected void onPlayStateChanged(int playState) {
    }
}
