/*
 * Drives the app from its first splash screen the way a user would, in a loop that ends when no
 * new screen has started within a quiet period. Each pass first lets pending work run, then
 * answers a new permission request once. It drops intents with no component and follows each
 * started app screen with next(). Splash screens get a long quiet window and other screens a short
 * one, so the first non-splash screen that stays put is returned.
 */
package com.zenvirix.paotui.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.base.BaseSplashActivity;
import com.zenvirix.paotui.ui.FirstSplashActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from the manifest's launcher and follows it as a user: a permission request is
 * answered (allow or deny), each screen the app starts is opened; the splash screens always move
 * on, and the first other screen that starts nothing more for a while is the one reached.
 */
abstract class Launcher extends AppTestCase {

    /** The last screen reached, or the screen still asking when the user denies. */
    protected Activity launch(boolean allowPermissions) {
        Activity screen = start(FirstSplashActivity.class);
        ShadowActivity.PermissionsRequest answered = null;
        // The quiet deadline is 60 s on splash screens and after a permission answer, and 3 s
        // after reaching any other screen; each move resets it. For example, reaching the guide at
        // time t gives it until t + 3 s to start another screen.
        long quietUntil = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < quietUntil) {
            waitFor(() -> true);
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request, so the identity check
            // makes sure each request is answered only once.
            if (request != null && request != answered) {
                answered = request;
                // When allowing, the array is left all zero, which is PERMISSION_GRANTED for every
                // permission. When denying, it is filled with PERMISSION_DENIED.
                int[] results = new int[request.requestedPermissions.length];
                if (allowPermissions) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                idle();
                if (!allowPermissions) {
                    // On denial the loop returns at once with the screen that asked, so the caller
                    // can check the toast and dialog it shows.
                    return screen;
                }
                quietUntil = System.currentTimeMillis() + 60000;
            }
            Intent started = shadow.peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // the system's permission screen, answered above, is not a screen of the app
                shadow.getNextStartedActivity();
            } else if (started != null) {
                screen = next(screen);
                quietUntil = System.currentTimeMillis() + (screen instanceof BaseSplashActivity ? 60000 : 3000);
            }
        }
        return screen;
    }
}
