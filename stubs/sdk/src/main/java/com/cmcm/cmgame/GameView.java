// Stand-in for CmGame SDK (com.cmcm.cmgame): the game list view. With no game server its list is
// empty: inflate() shows a short notice and then, on the main looper, tells the list-ready
// callback registered with CmGameSdk at that time.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameView extends FrameLayout {

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity activity) {
        removeAllViews();
        TextView empty = new TextView(activity);
        empty.setText("暂无游戏");
        empty.setGravity(Gravity.CENTER);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IGameListReadyCallback callback = CmGameSdk.sGameListReadyCallback;
                if (callback != null) callback.onGameListReady();
            }
        });
    }
}
