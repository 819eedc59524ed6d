package cn.evvonex;

import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationFromTheManifestStarts() {
        MyApplication app = ApplicationProvider.getApplicationContext();
        assertSame(app, MyApplication.getAppContext());
    }
}
