// Stand-in for the Getui push SDK's PushManager, which no registry serves. Written from the app's
// callers. A push server that commands devices is not rebuilt:
// - initialize(Context) and registerPushIntentService(Context, Class) (the Application calls
//   both) hand the registered intent service a client id, once per process, on the main looper's
//   next turn. The id is made once per install and kept in the SharedPreferences file
//   "getui_stand_in" (key "clientid").
// - The service is not started through the system: as the SDK would call it, an instance of the
//   registered class is made, attached to the application context and called.
// - sendFeedbackMessage answers true.
//
// TEST ONLY: PushManager.getInstance().deliverForTest(context, payload) hands the registered
// intent service one pass-through message (a GTTransmitMessage with that payload) through
// onReceiveMessageData, on the calling thread. The app never calls it.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;
    private boolean clientIdHanded;
    private int taskCount;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        initialized = true;
        handClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        appContext = context.getApplicationContext();
        intentService = service;
        handClientId();
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /** Test only: see the note at the top of this file. */
    public void deliverForTest(Context context, byte[] payload) {
        if (intentService == null) {
            throw new IllegalStateException("no intent service registered (registerPushIntentService)");
        }
        Context app = context.getApplicationContext();
        taskCount++;
        GTTransmitMessage message = new GTTransmitMessage("", "task-" + taskCount,
                UUID.randomUUID().toString(), payload, app.getPackageName(), clientId(app));
        createService(intentService, app).onReceiveMessageData(app, message);
    }

    private void handClientId() {
        if (!initialized || intentService == null || clientIdHanded) {
            return;
        }
        clientIdHanded = true;
        final Context app = appContext;
        final Class<? extends GTIntentService> service = intentService;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                createService(service, app).onReceiveClientId(app, clientId(app));
            }
        });
    }

    private static GTIntentService createService(Class<? extends GTIntentService> service, Context app) {
        GTIntentService instance;
        try {
            instance = service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + service.getName(), e);
        }
        instance.attach(app);
        return instance;
    }

    private static String clientId(Context app) {
        SharedPreferences prefs = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).apply();
        }
        return id;
    }
}
