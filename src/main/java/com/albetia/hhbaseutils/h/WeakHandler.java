/*
 * Runs on the main looper and keeps only a weak reference to its owner, so queued messages do not
 * keep the owner reachable. Subclasses implement processMessage.
 */
package com.albetia.hhbaseutils.h;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly and passes messages on only while the owner
 * is alive.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner has been collected, messages are dropped without reaching processMessage.
        if (owner.get() != null) {
            processMessage(msg);
        }
    }

    public abstract void processMessage(Message msg);
}
