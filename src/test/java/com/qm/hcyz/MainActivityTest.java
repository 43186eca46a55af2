/*
 * Robolectric checks of MainActivity: launch layout and splash, the offline settings dialog loop,
 * the pause and resume callbacks to scripts, and dismissing the splash from scripts. Script
 * callbacks are read from the log through PlatformTest's helpers.
 */
package com.qm.hcyz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsSplashAndPlacesEngineView() {
        // setup() runs the activity through create, start and resume, so this is the state right
        // after launch: splash shown, one engine view in the game container, feed container
        // hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.game_container)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.feed_container).getVisibility());
    }

    @Test
    public void offlineLaunchAsksForNetworkSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is set before setup, so onCreate already sees the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = controller.setup().get();

        // The positive button opens wireless settings for a result with request code
        // AR_CHECK_UPDATE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Coming back from settings while still offline must raise a new dialog rather than reuse
        // the first; its negative button finishes the activity.
        activity.onActivityResult(settings.requestCode, 0, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != first && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeTellTheScripts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // An empty string, not null, means onHide was called with an empty payload.
        assertEquals("", PlatformTest.lastCallback("onHide"));
        controller.resume().pause().destroy();
        // Two onShow calls: one from the resume inside setup and one from the explicit resume.
        assertEquals(2, PlatformTest.callbacks("onShow").size());
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // After destroy, no receiver for the WeChat refresh action may remain registered.
        assertTrue(shadowOf(controller.get().getApplication()).getReceiversForIntent(refresh).isEmpty());
    }

    @Test
    public void hideSplashDismissesIt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Called on the main thread, runOnUiThread runs at once, so the dialog is already
        // dismissed.
        Platform.hideSplash();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }
}
