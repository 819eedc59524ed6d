// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): the constants the app compares with
// or passes in.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    /** Interaction type of an ad whose click downloads an app. The stand-in ads never are. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /** The scene a full-screen video is shown in. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
