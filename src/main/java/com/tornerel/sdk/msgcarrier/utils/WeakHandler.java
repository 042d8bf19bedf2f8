package com.tornerel.sdk.msgcarrier.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its listener weakly, so a posted message does not keep the listener alive;
 * messages that arrive after the listener is gone are dropped.
 */
public class WeakHandler extends Handler {
    /**
     * The caller must keep its own strong reference to the listener, or it may be collected and
     * every later message dropped silently.
     */
    private final WeakReference<OnHandleMessageListener> listenerRef;

    public WeakHandler(Looper looper, OnHandleMessageListener listener) {
        super(looper);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once, so the listener cannot vanish between the check and the call.
        OnHandleMessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onHandleMessage(msg);
        }
    }

    public interface OnHandleMessageListener {
        void onHandleMessage(Message msg);
    }
}
