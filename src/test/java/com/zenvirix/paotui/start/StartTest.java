/*
 * Checks both answers to the launcher's permission request through Launcher.launch. Allowing leads
 * to the guide on a first open and to the main screen on a later one. Denying leaves the splash
 * showing a toast and a settings dialog.
 */
package com.zenvirix.paotui.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.WelcomeGuideActivity;
import com.zenvirix.paotui.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's permission request, the two splash screens, then the guide on the
 * first open and the main screen afterwards.
 */
public class StartTest extends Launcher {

    @Test
    public void firstOpenReachesTheGuideAndLaterOpensTheMainScreen() {
        Activity guide = launch(true);
        assertTrue(guide instanceof WelcomeGuideActivity);
        // the splash stored the start page the server sent (decoded from the envelope)
        assertEquals(server.baseUrl() + "/img/start_page.png",
                UserPrefs.getString(guide, "preference_splash_drawable_local_path"));
        // The second launch runs in the same test, after the first has already reached the guide.
        // That is why it goes to the main screen instead.
        closeScreens();
        Activity main = launch(true);
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void deniedPermissionsShowTheToastAndTheSettingsDialogWhoseCancelFinishes() {
        Activity splash = launch(false);
        assertEquals("用户授权失败", lastToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.please_open_read), shadowOf(dialog).getMessage().toString());
        // The negative button is the dialog's cancel. Its tap, followed by idle(), has to leave
        // the splash finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }
}
