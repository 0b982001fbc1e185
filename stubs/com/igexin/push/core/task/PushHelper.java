// Stand-in for the Getui push SDK (com.igexin), a push server's client that no registry serves:
// what the SDK's task PushHelper$19 calls to send a command to the push server. With no server it is only logged.
package com.igexin.push.core.task;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class PushHelper {

    private static final String TAG = "PushHelper";

    /**
     * Nothing to set up without a server connection.
     */
    public static void prepare() {
    }

    public static void send(Context context, int command, byte[] data) {
        Log.d(TAG, "command " + command + ": " + new String(data, StandardCharsets.UTF_8));
    }

    /**
     * A command's text as the bytes that are sent.
     */
    public static byte[] access$22200(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
