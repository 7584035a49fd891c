/*
 * Tests the update check the splash makes through manager/initconfig. The test backend server
 * publishes a latest version, a minimum version and an APK body, and the tests check the dialog,
 * the download and what cancelling does. launch waits for the config request and then pumps the
 * main looper, so the reply is handled before any assertion. tearDown withdraws whatever update
 * the test published.
 */
package com.velvibex.huicheng.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.router.RouterProxy;
import com.velvibex.baselibrary.util.AppConfig;
import com.velvibex.huicheng.box.R;
import com.velvibex.huicheng.box.FreshProcessKt;
import com.velvibex.huicheng.box.ShadowAppUtils;
import com.velvibex.huicheng.box.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/** The update check on the splash screen, against the backend stand-in (client version 0.0.2.1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowAppUtils.class)
public class SplashUpdateTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.setUp();
        app = RuntimeEnvironment.getApplication();
        // what the app's start sets before the splash
        AppConfig.INSTANCE.setInnerTestCode("1");
        RouterProxy.INSTANCE.init(app);
        // freshProcess clears SPStaticUtils, so the privacy flag must be put after it. Otherwise
        // the splash would open with the privacy dialog.
        FreshProcessKt.freshProcess();
        SPStaticUtils.put("agree_privacy_agreement", true);
        // exits is static and would carry counts across tests, so it is reset for each one.
        ShadowAppUtils.exits = 0;
    }

    @After
    public void tearDown() {
        server.withdrawUpdate();
    }

    private SplashActivity launch() {
        // Counting requests before and after tells this launch's config request apart from earlier
        // ones.
        int before = server.requests("manager/initconfig");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.waitUntil(() -> server.requests("manager/initconfig") > before);
        // The reply may arrive on another thread and post to the main looper. 30 rounds of idle
        // plus a 10 ms sleep, about 300 ms, give it time to be handled.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return splash;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Turns the checked exception into an AssertionError, so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private UpdateDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        return (UpdateDialog) dialog;
    }

    private TextView button(Dialog dialog) {
        return dialog.findViewById(R.id.update_btn);
    }

    @Test
    public void newerUpdateShowsItsMessageAndDownloadsToInstall() {
        server.publishUpdate("0.0.3.1", "0.0.1.1", "修复了已知问题", new byte[200_000]);
        SplashActivity splash = launch();
        UpdateDialog dialog = shownDialog();
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.update_text)).getText().toString());
        // the dialog decides now: no countdown on to home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds is longer than the 3 s countdown seen in SplashActivityTest, yet the splash
        // stays open.
        assertFalse(splash.isFinishing());

        button(dialog).performClick();
        // The download runs in the background; waiting on the button text avoids a fixed delay.
        TestBackend.waitUntil(() -> "下载完成".contentEquals(button(dialog).getText()));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.download_progress)).getProgress());
        // Runs posted work so the install intent gets started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install is an ACTION_VIEW typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failingDownloadShowsFailed() {
        server.publishUpdate("0.0.3.1", "0.0.1.1", "新版本", new byte[50_000]);
        launch();
        UpdateDialog dialog = shownDialog();
        // Dropping one reply to download/update.apk makes this download fail.
        server.dropReplies("download/update.apk", 1);
        button(dialog).performClick();
        TestBackend.waitUntil(() -> "下载失败".contentEquals(button(dialog).getText()));
    }

    @Test
    public void aMissingFileShowsFailed() {
        server.publishUpdate("0.0.3.1", "0.0.1.1", "新版本", new byte[50_000]);
        launch();
        UpdateDialog dialog = shownDialog();
        // the file is gone: download/update.apk answers 404
        server.withdrawUpdate();
        button(dialog).performClick();
        TestBackend.waitUntil(() -> "下载失败".contentEquals(button(dialog).getText()));
    }

    @Test
    public void cancelBelowTheMinimumVersionExits() {
        server.publishUpdate("0.0.3.1", "0.0.3.1", "必须升级", new byte[10]);
        launch();
        shownDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowAppUtils.exits);
    }

    @Test
    public void cancelAboveTheMinimumVersionGoesHome() {
        server.publishUpdate("0.0.3.1", "0.0.1.1", "可以稍后", new byte[10]);
        SplashActivity splash = launch();
        shownDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowAppUtils.exits);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNewerUpdateNoDialog() {
        server.publishUpdate("0.0.2.1", "0.0.1.1", "当前版本", new byte[10]);
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
