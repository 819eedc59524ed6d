package cn.evvonex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.fragment.CmGamesFragment;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The CMGame centre (issue 7, job 9): CmGamesFragment on the CmGame stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CmGamesTest {

    private static final String[] CALLBACKS = {"sGameClickCallback", "sGamePlayTimeCallback", "sGameAdCallback",
            "sGameAccountCallback", "sGameExitInfoCallback", "sGameListReadyCallback"};

    @Test
    public void gameViewShownAndCallbacksLiveAsLongAsTheScreen() throws Exception {
        AppHarness.reset();
        AppHarness.signIn();
        MyApplication app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", CmGamesFragment.class.getName());
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        AppHarness.idleFor(100);

        GameView games = controller.get().findViewById(R.id.gameView);
        assertTrue(games.isShown());
        assertEquals("暂无游戏", ((TextView) games.getChildAt(0)).getText().toString());
        Object fragment = controller.get().getSupportFragmentManager().getFragments().get(0);
        for (String callback : CALLBACKS) {
            assertSame(callback, fragment, sdk(callback));
        }
        assertTrue(gameStateReceivers(app).containsKey("cmgamesdk_game_state"));

        controller.pause().stop().destroy();
        for (String callback : CALLBACKS) {
            assertNull(callback, sdk(callback));
        }
        assertFalse(gameStateReceivers(app).containsKey("cmgamesdk_game_state"));
    }

    /** The actions that have local receivers. */
    private static Map<?, ?> gameStateReceivers(MyApplication app) throws Exception {
        Field f = LocalBroadcastManager.class.getDeclaredField("mActions");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(LocalBroadcastManager.getInstance(app));
    }

    /** A callback as CmGameSdk holds it (the stand-in keeps them in package fields). */
    private static Object sdk(String field) throws Exception {
        Field f = CmGameSdk.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
