// Stand-in for CmGame SDK (com.cmcm.cmgame): the image loader the app gives the SDK for game
// icons (see CmGameSdk.initCmGameSdk).
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(Context context, String url, ImageView imageView, int defRsid);
}
