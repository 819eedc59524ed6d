// Stand-in for CmGame SDK (com.cmcm.cmgame): told when the user leaves a game.
package com.cmcm.cmgame;

public interface IGameExitInfoCallback {
    void gameExitInfoCallback(String gameExitInfo);
}
