/*
 * Sets the system property paotui.server.version so the test server reports version 2, then starts
 * MainActivity and waits for its update dialog. Accepting the dialog must download the server's
 * APK byte for byte into app-update.apk in the app's files directory and start an ACTION_VIEW
 * install intent with the package-archive type. The @After method clears the property so later
 * tests see the server's usual version.
 */
package com.zenvirix.paotui.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's update check: a higher version on the server is offered and downloaded. */
public class UpdateTest extends AppTestCase {

    @After
    public void serverBackToItsVersion() {
        System.clearProperty("paotui.server.version");
    }

    @Test
    public void higherVersionDownloadsTheServersApkAndOffersItForInstalling() throws Exception {
        System.setProperty("paotui.server.version", "2");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("优化下单流程"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install intent is awaited, so the download has finished by the time the file is
        // compared.
        Intent install = awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI to the APK, not a file path.
        assertEquals("content", install.getData().getScheme());
        File apk = new File(main.getFilesDir(), "app-update.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app-update.apk")), Files.readAllBytes(apk.toPath()));
    }
}
