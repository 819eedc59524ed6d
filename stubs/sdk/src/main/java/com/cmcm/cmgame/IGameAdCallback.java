// Stand-in for CmGame SDK (com.cmcm.cmgame): told of ads shown inside a game.
package com.cmcm.cmgame;

public interface IGameAdCallback {
    void onGameAdAction(String gameId, int adType, int adAction, String adChannel);
}
