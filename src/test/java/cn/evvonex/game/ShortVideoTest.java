/*
 * Exercises the short-video feed of ShortVideoFragment in a FragmentHostActivity built through an
 * ActivityController, and an AliyunListPlayerView constructed directly. openFeed signs in, clears
 * PreloadManager's static instance by reflection, builds the activity and waits for the first
 * batch. It fills the controller and pager fields that the feed tests then use. page() finds a
 * pager page through the holder stored in each child's tag, player() returns the VideoView a
 * page's container holds, and field() reads the player's private state by reflection. The feed
 * tests check which page owns the player, that it plays from the preloaded file, that dragging
 * past the last video loads more, and pause and resume.
 */
package cn.evvonex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.adapter.ShortVideoAdapter;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.fragment.ShortVideoFragment;
import cn.evvonex.utils.cache.PreloadManager;
import cn.evvonex.widget.AliyunListPlayerView;
import cn.evvonex.widget.VerticalViewPager;

import com.aliyun.player.IPlayer;
import com.dueeeke.videoplayer.player.VideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Short videos: ShortVideoFragment's vertical pager on the player stand-in, and
 * AliyunListPlayerView, which no screen hosts, as a view on the Aliyun stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    private MyApplication app;
    /**
     * Kept so the tests can drive the activity through pause and resume.
     */
    private ActivityController<FragmentHostActivity> controller;
    /**
     * Set by openFeed, so the feed tests must call it before using the pager.
     */
    private VerticalViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = ApplicationProvider.getApplicationContext();
    }

    /** Opens the feed with a guest signed in and lets the first batch arrive. */
    private void openFeed() throws Exception {
        AppHarness.signIn();
        // A fresh process: the preload cache lives in this test's app folder.
        Field single = PreloadManager.class.getDeclaredField("sPreloadManager");
        single.setAccessible(true);
        // A null static instance makes the next PreloadManager lookup build a new one, whose cache
        // is then created under this test's app.
        single.set(null, null);
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", ShortVideoFragment.class.getName());
        // setup() takes the activity through create, start and resume, so the fragment is showing
        // and starts loading.
        controller = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        pager = controller.get().findViewById(R.id.vvp);
        // m/shortvedio/randomGet gives three videos; the first plays at once.
        AppHarness.waitFor(() -> pager.getAdapter().getCount() == 3 && player(page(0)) != null);
        // A short idle lets the first page finish starting playback before the tests read its
        // state.
        AppHarness.idleFor(100);
    }

    @Test
    public void firstVideoPlaysAndTheNextPlaysFromItsPreloadedCopy() throws Exception {
        openFeed();
        assertEquals(View.GONE, page(0).mThumb.getVisibility());
        // Only the page that holds the player hides its thumbnail; the next page still shows its
        // own.
        assertEquals(View.VISIBLE, page(1).mThumb.getVisibility());
        File cache = new File(app.getCacheDir(), "video-cache");
        // Three .mp4 files in the cache folder mean all three videos of the batch were preloaded.
        AppHarness.waitFor(() -> cache.list((dir, name) -> name.endsWith(".mp4")).length == 3);

        pager.setCurrentItem(1);
        AppHarness.idleFor(1000);
        VideoView<?> video = player(page(1));
        // There is a single player, and it moves with the current page: it leaves page 0's
        // container, and page 0 shows its thumbnail again.
        assertNull(player(page(0)));
        assertEquals(View.GONE, page(1).mThumb.getVisibility());
        assertEquals(View.VISIBLE, page(0).mThumb.getVisibility());
        String url = (String) field(video, "mUrl");
        // A URL under the cache folder that names a non-empty file shows that page 1 plays the
        // preloaded copy rather than the server's URL.
        assertTrue(url, url.startsWith(cache.getPath()) && new File(url).length() > 0);
    }

    @Test
    public void draggingOnTheLastVideoLoadsMoreAndLeavingPausesIt() throws Exception {
        openFeed();
        // false jumps to the last of the three videos without a smooth scroll.
        pager.setCurrentItem(2, false);
        AppHarness.idleFor(100);
        VideoView<?> video = player(page(2));
        pager.beginFakeDrag();
        // Dragging past the last page is what asks for the next batch, raising the count from 3 to
        // 6.
        pager.fakeDragBy(-10);
        pager.endFakeDrag();
        AppHarness.waitFor(() -> pager.getAdapter().getCount() == 6);

        // Pausing the activity pauses the player and resuming plays it again, while the same
        // player instance stays in page 2.
        controller.pause();
        assertEquals(VideoView.STATE_PAUSED, field(video, "mState"));
        controller.resume();
        assertEquals(VideoView.STATE_PLAYING, field(video, "mState"));
        assertSame(video, player(page(2)));
    }

    @Test
    public void listPlayerPlaysTheVideoAtAPositionAndATapPausesAndResumesIt() {
        // Built with the app context and never attached to a window; its container is put into a
        // plain FrameLayout below.
        AliyunListPlayerView view = new AliyunListPlayerView(app);
        List<Integer> states = new ArrayList<>();
        // Every reported state is collected, so the last element is the current one.
        view.setOnPlayStateChangedListener(states::add);
        SparseArray<String> uids = new SparseArray<>();
        // Each URL is added with uid video0 to video2, and the table maps positions 0 to 2 to
        // those same uids.
        for (int i = 0; i < 3; i++) {
            view.addUrl(AppHarness.SERVER.baseUrl() + "media/video_" + (i + 1) + ".mp4", "video" + i);
            uids.put(i, "video" + i);
        }
        view.setCorrelationTable(uids);
        FrameLayout item = new FrameLayout(app);
        // The container gets a parent here; the final assertion checks that stopPlay removes it
        // from that parent.
        item.addView(view.mListPlayerContainer);

        view.startPlay(1);
        AppHarness.idleFor(100);
        assertEquals(IPlayer.STATE_STARTED, (int) states.get(states.size() - 1));
        // Each tap toggles playback, from started to paused and back again.
        tap(view.mListPlayerContainer);
        assertEquals(IPlayer.STATE_PAUSED, (int) states.get(states.size() - 1));
        tap(view.mListPlayerContainer);
        assertEquals(IPlayer.STATE_STARTED, (int) states.get(states.size() - 1));

        view.stopPlay();
        assertEquals(IPlayer.STATE_STOPPED, (int) states.get(states.size() - 1));
        assertNull(view.mListPlayerContainer.getParent());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share now as their down time, and the up event comes 50 ms later at the same
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHarness.idleFor(500); // a single tap is confirmed once no second tap can follow
    }

    /** The page that shows the video at position. */
    private ShortVideoAdapter.ViewHolder page(int position) {
        // Matches on the holder's mPosition rather than the child index, because the pager's child
        // order need not follow page positions.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ShortVideoAdapter.ViewHolder holder = (ShortVideoAdapter.ViewHolder) pager.getChildAt(i).getTag();
            if (holder.mPosition == position) {
                return holder;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The player in that page, if it holds it. */
    private static VideoView<?> player(ShortVideoAdapter.ViewHolder page) {
        // Only a VideoView as the container's first child counts; an empty container or another
        // view gives null.
        View first = page.mPlayerContainer.getChildCount() > 0 ? page.mPlayerContainer.getChildAt(0) : null;
        return first instanceof VideoView ? (VideoView<?>) first : null;
    }

    /** What the player stand-in was told (it has no getters). */
    private static Object field(VideoView<?> video, String name) throws Exception {
        // The lookup is done on VideoView.class, where the fields are declared, so it also works
        // when the player is a subclass.
        Field f = VideoView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(video);
    }
}
