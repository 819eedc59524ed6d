/*
 * Sets a CmGamesFragment's game view field from the inflated layout and nulls it on unbind;
 * CmGamesFragment reaches this through ButterKnife.bind in initData and unbind in onDestroy.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.cmcm.cmgame.GameView;

public class CmGamesFragment_ViewBinding implements Unbinder {
  private CmGamesFragment target;

  @UiThread
  public CmGamesFragment_ViewBinding(CmGamesFragment target, View source) {
    this.target = target;

    target.mGameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'mGameView'", GameView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmGamesFragment target = this.target;
    // A second unbind call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameView = null;
  }
}
