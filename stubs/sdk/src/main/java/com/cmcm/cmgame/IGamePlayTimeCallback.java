// Stand-in for CmGame SDK (com.cmcm.cmgame): told how long a game was played.
package com.cmcm.cmgame;

public interface IGamePlayTimeCallback {
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
