/*
 * Stand-in for the outside push SDK (com.tencent.android.tpush, "XinGe"), written from the
 * app's callers only (leyoApp.StartXinGePush and leyoApp.onCreate).
 *
 * State is kept in SharedPreferences PREFS ("com.tencent.android.tpush"): KEY_TAGS (string set of
 * setTag values), KEY_ACCOUNT (last registerPush account), KEY_TOKEN (device token).
 * registerPush(context, callback) calls callback.onSuccess(token, 0) on the calling thread; the
 * token is the SHA-1 hex of "<package>|<ANDROID_ID or random UUID>", made once and then kept.
 * With a null context it calls onFail(null, ERROR_NO_CONTEXT, "context is null").
 * Delivering a message (the push service side, or a test): onMessage(context, title, content,
 * customContent) builds an XGNotifaction (ids 1, 2, 3, ... per process) and hands it to the
 * callback set by setNotifactionCallback, or calls its doNotify() when none is set.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class XGPushManager {
    public static final String PREFS = "com.tencent.android.tpush";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_TOKEN = "token";
    public static final int ERROR_NO_CONTEXT = -1;

    private static final String TAG = "XGPush";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static volatile XGPushNotifactionCallback notifactionCallback;

    private XGPushManager() {
    }

    public static synchronized void setTag(Context context, String tag) {
        if (context == null || tag == null) return;
        SharedPreferences prefs = prefs(context);
        Set<String> tags = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        tags.add(tag);
        prefs.edit().putStringSet(KEY_TAGS, tags).commit();
        log("setTag " + tag);
    }

    /** Registers the device and binds it to the account. */
    public static synchronized void registerPush(Context context, String account) {
        if (context == null) return;
        prefs(context).edit().putString(KEY_ACCOUNT, account).commit();
        log("registerPush account=" + account + " token=" + token(context));
    }

    /**
     * In this stub the callback runs on the calling thread before registerPush returns, with a
     * token made on the device. The real SDK registers over the network and reports back later.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (context == null) {
            if (callback != null) callback.onFail(null, ERROR_NO_CONTEXT, "context is null");
            return;
        }
        String token;
        synchronized (XGPushManager.class) {
            token = token(context);
        }
        log("registerPush token=" + token);
        if (callback != null) callback.onSuccess(token, 0);
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /** Delivers one push message to the app. */
    public static void onMessage(Context context, String title, String content, String customContent) {
        if (context == null) return;
        XGNotifaction n = new XGNotifaction(context.getApplicationContext() != null
                ? context.getApplicationContext() : context,
                NEXT_ID.getAndIncrement(), title, content, customContent);
        log("onMessage " + n);
        XGPushNotifactionCallback callback = notifactionCallback;
        if (callback != null) {
            callback.handleNotify(n);
        } else {
            n.doNotify();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String token(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token != null) return token;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) id = UUID.randomUUID().toString();
        String seed = context.getPackageName() + "|" + id;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            token = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        prefs.edit().putString(KEY_TOKEN, token).commit();
        return token;
    }

    private static void log(String msg) {
        if (XGPushConfig.debug) Log.d(TAG, msg);
    }
}
