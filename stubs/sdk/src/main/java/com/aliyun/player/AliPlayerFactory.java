// Stand-in for Aliyun player SDK (com.aliyun.player): makes players.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    private AliPlayerFactory() {
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new AliListPlayer(context);
    }
}
