// Stand-in for the KLog logging library (not served by any registry): writes to android.util.Log,
// and stays silent after init(false). Parts are joined with spaces; the first Throwable part is passed
// to Log as the throwable instead.
package com.socks.library;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";

    private static volatile boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean showLog) {
        KLog.showLog = showLog;
    }

    public static void v(Object msg) {
        log(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    public static void v(String tag, Object... parts) {
        log(Log.VERBOSE, tag, parts);
    }

    public static void d(Object msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void i(Object msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void w(Object msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... parts) {
        log(Log.WARN, tag, parts);
    }

    public static void e(Object msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    /** Logs the JSON pretty-printed when it is an object or array, otherwise as given. */
    public static void json(String json) {
        String text = json;
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject() || element.isJsonArray()) {
                text = new GsonBuilder().setPrettyPrinting().create().toJson(element);
            }
        } catch (RuntimeException ignored) {
            // not JSON: log it as plain text
        }
        log(Log.DEBUG, DEFAULT_TAG, text);
    }

    /**
     * Unlike the KLog library, which puts the calling class, method and line at the head of each
     * message, this stub logs only the joined parts under the tag.
     */
    private static void log(int priority, String tag, Object... parts) {
        if (!showLog) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        Throwable tr = null;
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable && tr == null) {
                    tr = (Throwable) part;
                    continue;
                }
                if (msg.length() > 0) {
                    msg.append(' ');
                }
                msg.append(part);
            }
        }
        String t = tag == null ? DEFAULT_TAG : tag;
        String text = msg.toString();
        switch (priority) {
            case Log.VERBOSE:
                Log.v(t, text, tr);
                break;
            case Log.DEBUG:
                Log.d(t, text, tr);
                break;
            case Log.INFO:
                Log.i(t, text, tr);
                break;
            case Log.WARN:
                Log.w(t, text, tr);
                break;
            default:
                Log.e(t, text, tr);
                break;
        }
    }
}
