/*
 * Hosts the game SDK's GameView and logs what the SDK reports about games. initData binds the
 * views, inflates the GameView with the host activity, registers this fragment for each SDK
 * callback it implements and registers a local broadcast receiver for game state. Every callback
 * and the receiver only write to the log. onDestroy undoes the same registrations and then unbinds
 * the views, so it relies on initData having run first.
 */
package cn.evvonex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.utils.CommonUtils;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGameExitInfoCallback;
import com.cmcm.cmgame.IGameListReadyCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.orhanobut.logger.Logger;

public class CmGamesFragment extends BaseFragment implements  IAppCallback, IGamePlayTimeCallback, IGameAdCallback, IGameAccountCallback, IGameExitInfoCallback, IGameListReadyCallback

{
    private static final String TAG = "CmGamesFragment";

    private Unbinder mUnbinder;
    @BindView(R.id.gameView)
    GameView mGameView;
    /**
     * Captured in initData; the receiver is registered and unregistered against this same
     * instance, so both calls reach the same LocalBroadcastManager.
     */
    private Activity activity;
    private BroadcastReceiver mBroadcastReceiver;

    public CmGamesFragment() {

    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cmgames;
    }

    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        activity = getActivity();
        // Below Android 5.0 only a toast is shown; setup continues after it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CommonUtils.showShortToast("不支持低版本，仅支持android 5.0或以上版本!");
        }
        mGameView.inflate(activity);
        // Each setter here is matched by a remove call in onDestroy, so a callback added here
        // needs its removal added there as well.
        CmGameSdk.setGameClickCallback(this);
        CmGameSdk.setGamePlayTimeCallback(this);
        CmGameSdk.setGameAdCallback(this);
        CmGameSdk.setGameAccountCallback(this);
        CmGameSdk.setGameExitInfoCallback(this);
        // 设置回调，接收游戏列表准备完成通知
        CmGameSdk.setGameListReadyCallback(this);
        registerGameStateReceiver();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();

    }

    private void registerGameStateReceiver() {
        // Reads the extras of a cmgamesdk_game_state broadcast and only logs them; missing int and
        // long extras read as 0, missing strings as null.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String gameId = intent.getStringExtra("game_id");
                String gameName = intent.getStringExtra("game_name");
                String launchFrom = intent.getStringExtra("launch_from");
                int gameType = intent.getIntExtra("game_type", 0);
                String gameState = intent.getStringExtra("game_state");
                long playTime = intent.getLongExtra("play_time", 0);
                Logger.d("CmGamesFragmentGameStateBroadcast::gameId:" + gameId + " gameName:" + gameName
                                + " gameType:" + gameType + " gameState:" + gameState + " playTime：" + playTime
                                + " launchFrom：" + launchFrom);
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent inside this app process, matched
        // here by the action string.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver,
                new IntentFilter("cmgamesdk_game_state"));
    }

    private void unregisterGameStateReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    public void gameClickCallback(String gameName, String gameID) {
        // sdk的游戏被点击回调
        Logger.d("CmGamesFragment" + gameID + "----" + gameName);
    }
    @Override
    public void gamePlayTimeCallback(String gameId, int playTimeInSeconds) {
        // 游戏时长回调
        Logger.d("CmGamesFragmentplay game ："  + gameId + "playTimeInSeconds : " + playTimeInSeconds);

    }
    @Override
    public void onGameAdAction(String gameId, int adType, int adAction, String adChannel) {
        // 游戏内广告回调
        Logger.d("CmGamesFragmentonGameAdAction gameId: " + gameId + " adType: " + adType + " adAction: " + adAction + " adChannel: " + adChannel);

    }
    @Override
    public void onGameAccount(String loginInfo) {
        // 游戏内用户账号回调
        Logger.d("CmGamesFragmentonGameAccount loginInfo: " + loginInfo);
    }
    @Override
    public void gameExitInfoCallback(String gameExitInfo) {
        // 游戏内用户退出时回调
        Logger.d("CmGamesFragmentgameExitInfoCallback: " + gameExitInfo);
    }
    @Override
    public void onGameListReady() {
        // 游戏列表加载完成的回调
        Logger.d("CmGamesFragmentonGameListReady");

    }
    @Override
    public void onDestroy() {
        // Tear-down assumes initData ran, since mUnbinder and mBroadcastReceiver are assigned only
        // there. The views are unbound last, after the SDK callbacks and the receiver are removed.
        super.onDestroy();
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.setMoveView(null);
        CmGameSdk.removeGamePlayTimeCallback();
        CmGameSdk.removeGameAdCallback();
        CmGameSdk.removeGameAccountCallback();
        CmGameSdk.removeGameExitInfoCallback();
        CmGameSdk.removeGameListReadyCallback();
        unregisterGameStateReceiver();
        mUnbinder.unbind();
    }



}
