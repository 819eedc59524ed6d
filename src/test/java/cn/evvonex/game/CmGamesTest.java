/*
 * Opens CmGamesFragment inside FragmentHostActivity for a signed-in user and checks that the game
 * view is shown. It then uses the return value of LocalBroadcastManager.sendBroadcast, which is
 * true only when a registered receiver matches the action. That shows a game-state receiver is
 * registered while the screen lives and gone once the screen is destroyed.
 */
package cn.evvonex.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.fragment.CmGamesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game centre: CmGamesFragment shows the game view and hears game states while it lives. */
@RunWith(RobolectricTestRunner.class)
public class CmGamesTest {

    @Test
    public void gameViewShownAndGameStatesHeardAsLongAsTheScreen() throws Exception {
        AppHarness.reset();
        AppHarness.signIn();
        MyApplication app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", CmGamesFragment.class.getName());
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        // Idling lets work posted during setup run before the view is checked.
        AppHarness.idleFor(100);

        assertTrue(controller.get().findViewById(R.id.gameView).isShown());
        Intent state = new Intent("cmgamesdk_game_state").putExtra("game_id", "g1").putExtra("game_state", "start");
        // True here means some receiver is registered for the action at this moment.
        assertTrue(LocalBroadcastManager.getInstance(app).sendBroadcast(state));

        // Destroying the activity must unregister its receiver, so the same broadcast then finds
        // no receiver and sendBroadcast returns false.
        controller.pause().stop().destroy();
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(state));
    }
}
