// Stand-in for CmGame SDK (com.cmcm.cmgame): told when a game in the game view is tapped.
package com.cmcm.cmgame;

public interface IAppCallback {
    void gameClickCallback(String gameName, String gameID);
}
