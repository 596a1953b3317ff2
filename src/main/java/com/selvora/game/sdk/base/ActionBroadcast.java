/*
 * Carries actions over in-app broadcasts. create registers a receiver on the game-specific request
 * action and feeds each incoming request into ActionListenerSet; onActionResponse sends results
 * back on the matching response action, limited to this app's package. The one shared instance
 * keeps the activity used for registering and sending, the game ID and whether a receiver is
 * registered. Until create runs, activity is null and responses are dropped.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * Actions by broadcast: a request ("yj.action.request.<gameId>", extras "action" and "args") is
 * handed to ActionListenerSet; a response goes out as "yj.action.response.<gameId>" with extras
 * "action", "data" (the response as a string) and "args".
 */
public class ActionBroadcast {
    public static final String REQUEST = "yj.action.request.";
    public static final String RESPONSE = "yj.action.response.";
    private static final ActionBroadcast INSTANCE = new ActionBroadcast();
    private Activity activity;
    private int gameId;
    private boolean registered;

    /**
     * Requests carry no screen, so listeners get a null container. A missing action reads as 0,
     * and missing args become an empty Bundle, so listeners never receive null args.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle args = intent.getBundleExtra("args");
            ActionListenerSet.get().handleAction(intent.getIntExtra("action", 0), null,
                args == null ? new Bundle() : args);
        }
    };

    public static ActionBroadcast getInstance() {
        return INSTANCE;
    }

    /**
     * Unregisters any earlier receiver first, from the activity it was registered on, because
     * activity is replaced only afterwards; calling create again therefore leaves one
     * registration. With game ID 7 the filter matches "yj.action.request.7".
     */
    public static void create(Activity activity, int gameId) {
        INSTANCE.unregisterReceiver();
        INSTANCE.activity = activity;
        INSTANCE.gameId = gameId;
        IntentFilter filter = new IntentFilter(REQUEST + gameId);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // don't reach it; older versions register without the flag.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(INSTANCE.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(INSTANCE.receiver, filter);
        }
        INSTANCE.registered = true;
    }

    /**
     * Broadcasts the response to this app; 500 ms later when delay is set.
     */
    public void onActionResponse(int action, Object obj, Bundle args, boolean delay) {
        if (activity == null) {
            return;
        }
        // setPackage limits delivery to receivers in this app. Game ID 7 gives the action
        // "yj.action.response.7".
        final Intent intent = new Intent(RESPONSE + gameId).setPackage(activity.getPackageName());
        intent.putExtra("action", action);
        // null and Strings go as they are; any other object is serialized to JSON with Gson.
        intent.putExtra("data", obj == null || obj instanceof String ? (String) obj
            : new Gson().toJson(obj));
        intent.putExtra("args", args);
        // Captured now, so a delayed send uses this context even if create later replaces the
        // activity.
        final Context context = activity.getApplicationContext();
        Runnable send = new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        };
        // With delay set, the send is posted to the main looper 500 ms later; otherwise it happens
        // at once on the caller's thread.
        if (delay) {
            new Handler(Looper.getMainLooper()).postDelayed(send, 500);
        } else {
            send.run();
        }
    }

    /**
     * Does nothing unless create has registered a receiver, so it may be called more than once.
     */
    public void unregisterReceiver() {
        if (registered) {
            registered = false;
            activity.unregisterReceiver(receiver);
        }
    }
}
