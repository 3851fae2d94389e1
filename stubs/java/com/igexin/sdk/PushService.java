// Stand-in for the Getui push SDK's PushService, which no registry serves. The app's subclass adds
// nothing: a plain Service that does no work.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Idle here; Getui's PushService does the push work.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
