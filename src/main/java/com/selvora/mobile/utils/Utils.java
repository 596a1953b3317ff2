/*
 * Small helpers shared by the SDK screens: JSON parsing through one Gson instance, checks whether
 * the Alipay or WeChat app is installed, a background image download into an ImageView, and
 * opening a scheme URI in another app. Each helper catches its own expected failure and logs it
 * rather than throwing.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvora.common.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    /**
     * One Gson instance is created once and reused by every fromJson call.
     */
    private static final Gson GSON = new Gson();

    /** null for bad JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        // Any exception from Gson is caught, not only syntax errors, so a type mismatch also
        // returns null.
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Log.e("fromJson failed:" + e.getMessage());
            return null;
        }
    }

    public static boolean isAlipayClientAvailable(Context context) {
        // Installed means the package manager knows the package name.
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeChatClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it can't find, which is turned
     * into false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the image off the main thread and shows it in imageView on it. placeholder is a
     * drawable shown until then, 0 for none; a failed download leaves the view as it is.
     */
    public static void downLoadImage(final Activity activity, final String url, final ImageView imageView, int placeholder) {
        // Set on the calling thread, so the call must come from the UI thread when a placeholder
        // is given.
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        // One new thread per call, with no way to cancel it; an image that arrives late is still
        // set on the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds each for connecting and for reading, so a stalled server ends
                    // the thread with a logged failure.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream gives null for data that is not an image, and the view is then
                    // left unchanged.
                    if (bitmap == null) {
                        Log.w("no image at " + url);
                        return;
                    }
                    // The view may only be changed on the UI thread, so the decoded bitmap is
                    // posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("image download failed:" + e.getMessage());
                } finally {
                    // Disconnecting in finally releases the connection on success and on every
                    // failure alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Opens a scheme URI (e.g. weixin://, alipays://) in the app that handles it; when none does,
     * failTip is toasted if given.
     */
    public static void jumpUri(Activity activity, String uri, String failTip) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK starts the target app in its own task rather than on top of the game's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("no app for " + uri);
            // A null or empty failTip shows no toast; the failure is only logged.
            if (!TextUtils.isEmpty(failTip)) {
                Toast.makeText(activity, failTip, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
