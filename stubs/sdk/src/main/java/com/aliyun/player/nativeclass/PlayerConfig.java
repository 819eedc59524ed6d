// Stand-in for Aliyun player SDK (com.aliyun.player): the player's settings.
package com.aliyun.player.nativeclass;

public class PlayerConfig {

    /** Whether the picture is cleared when playback stops. */
    public boolean mClearFrameWhenStop;
}
