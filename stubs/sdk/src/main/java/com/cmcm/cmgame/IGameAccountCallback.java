// Stand-in for CmGame SDK (com.cmcm.cmgame): told of the user's game account.
package com.cmcm.cmgame;

public interface IGameAccountCallback {
    void onGameAccount(String loginInfo);
}
