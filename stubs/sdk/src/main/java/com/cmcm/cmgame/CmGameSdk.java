// Stand-in for CmGame SDK (com.cmcm.cmgame): the game centre's entry point. It keeps the callbacks
// the app sets (a remove call drops them) and hands them to the GameView. There is no game
// server, so the game list is always empty.
package com.cmcm.cmgame;

import android.app.Application;
import android.view.View;

public class CmGameSdk {

    private static Application sApplication;
    private static IImageLoader sImageLoader;
    private static View sMoveView;
    static IAppCallback sGameClickCallback;
    static IGamePlayTimeCallback sGamePlayTimeCallback;
    static IGameAdCallback sGameAdCallback;
    static IGameAccountCallback sGameAccountCallback;
    static IGameExitInfoCallback sGameExitInfoCallback;
    static IGameListReadyCallback sGameListReadyCallback;

    private CmGameSdk() {
    }

    /** Start-up: keeps the application and the loader used for game icons. */
    public static void initCmGameSdk(Application application, IImageLoader imageLoader) {
        sApplication = application;
        sImageLoader = imageLoader;
    }

    /** A view floated over running games; null removes it. */
    public static void setMoveView(View view) {
        sMoveView = view;
    }

    public static void setGameClickCallback(IAppCallback callback) {
        sGameClickCallback = callback;
    }

    public static void removeGameClickCallback() {
        sGameClickCallback = null;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        sGamePlayTimeCallback = callback;
    }

    public static void removeGamePlayTimeCallback() {
        sGamePlayTimeCallback = null;
    }

    public static void setGameAdCallback(IGameAdCallback callback) {
        sGameAdCallback = callback;
    }

    public static void removeGameAdCallback() {
        sGameAdCallback = null;
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
        sGameAccountCallback = callback;
    }

    public static void removeGameAccountCallback() {
        sGameAccountCallback = null;
    }

    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) {
        sGameExitInfoCallback = callback;
    }

    public static void removeGameExitInfoCallback() {
        sGameExitInfoCallback = null;
    }

    public static void setGameListReadyCallback(IGameListReadyCallback callback) {
        sGameListReadyCallback = callback;
    }

    public static void removeGameListReadyCallback() {
        sGameListReadyCallback = null;
    }
}
