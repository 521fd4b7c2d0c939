// Stand-in for the Getui push SDK's PushManager (not served by any registry): no push server is
// reachable here, so initialize() just assigns a random client id and feedback is only logged.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private volatile String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers this device; afterwards getClientid returns a fresh random id. */
    public void initialize(Context context) {
        clientId = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "initialized, clientid = " + clientId);
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.i(TAG, "feedback taskId=" + taskId + " messageId=" + messageId + " actionId=" + actionId);
        return true;
    }
}
