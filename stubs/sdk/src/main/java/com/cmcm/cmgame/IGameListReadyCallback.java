// Stand-in for CmGame SDK (com.cmcm.cmgame): told when the game view's list is ready.
package com.cmcm.cmgame;

public interface IGameListReadyCallback {
    void onGameListReady();
}
