package com.selvora.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import java.util.Calendar;

/**
 * The anti-addiction rules. Adults (18 and over) pass at once. A minor may play 90 minutes a day
 * (kept per user and day in the preferences) and not between 22:00 and 08:00; play time runs
 * between the pause and resume calls of updateTime(). When time is up the tips dialog shows and
 * the callback gets false with code 1 (the day's time used) or 2 (night hours).
 */
public class YJAntiAddictionOperator {
    private static final long DAILY_LIMIT = 90 * 60 * 1000L;
    private static YJAntiAddictionOperator current; // the latest one, which BaseSDK holds
    protected final IPresenter presenter;
    protected final IConnector connector;
    protected final IUI ui;
    protected Activity activity;
    protected AntiAddictionCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };
    private String playKey; // today's play time in the preferences; null when no limit applies
    private long played; // ms played today before the running stretch
    private long since; // elapsedRealtime() when the running stretch began
    private boolean running;
    private String tipsMessage; // set once time is up
    private YJMessageTipsDialog tips;

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(boolean ret, int code, String info);
    }

    public YJAntiAddictionOperator(IPresenter presenter, IConnector connector, IUI ui) {
        this.presenter = presenter;
        this.connector = connector;
        this.ui = ui;
        // BaseSDK replaces its operator with a new one: the replaced one's timer stops.
        if (current != null) {
            current.stop();
        }
        current = this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback) {
        this.callback = callback;
    }

    /**
     * An adult, or a minor with time left, gets true with code 0 and info.
     */
    public void start(String username, int age, String info) {
        if (age < 18) {
            Calendar now = Calendar.getInstance();
            playKey = "yj_play_time_" + username + "_" + now.get(Calendar.YEAR) + "_"
                + now.get(Calendar.DAY_OF_YEAR);
            played = YJSharePreferences.get(activity, playKey, 0L);
            since = SystemClock.elapsedRealtime();
            running = true;
            check();
        }
        if (tipsMessage == null) {
            result(true, 0, info);
        }
    }

    public void showTips(Activity context) {
        if (tipsMessage == null || context == null || (tips != null && tips.isShowing())) {
            return;
        }
        tips = new YJMessageTipsDialog(context, "防沉迷提示", tipsMessage, "我知道了", null);
        tips.setCancelable(false);
        tips.show();
    }

    public boolean isShowTimeTips() {
        return tipsMessage != null;
    }

    /**
     * Called on pause and on resume: a pause ends the running stretch, a resume starts one.
     */
    public void updateTime() {
        if (playKey == null || tipsMessage != null) {
            return;
        }
        if (running) {
            stop();
        } else {
            since = SystemClock.elapsedRealtime();
            running = true;
            check();
        }
    }

    public void resume(Activity activity) {
        this.activity = activity;
        showTips(activity);
    }

    public void clear() {
        stop();
        playKey = null;
        tipsMessage = null;
        if (tips != null) {
            tips.dismiss();
            tips = null;
        }
    }

    private void stop() {
        handler.removeCallbacks(checker);
        if (running) {
            running = false;
            played += SystemClock.elapsedRealtime() - since;
            YJSharePreferences.save(activity, playKey, played);
        }
    }

    private void check() {
        handler.removeCallbacks(checker);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        long used = played + (running ? SystemClock.elapsedRealtime() - since : 0);
        if (hour >= 22 || hour < 8) {
            timeUp(2, "每日22时至次日8时不向未成年人提供游戏服务");
        } else if (used >= DAILY_LIMIT) {
            timeUp(1, "您今日的游戏时间已满90分钟，请注意休息");
        } else if (running) {
            Calendar night = (Calendar) now.clone();
            night.set(Calendar.HOUR_OF_DAY, 22);
            night.set(Calendar.MINUTE, 0);
            night.set(Calendar.SECOND, 0);
            handler.postDelayed(checker,
                Math.min(DAILY_LIMIT - used, night.getTimeInMillis() - now.getTimeInMillis()));
        }
    }

    private void timeUp(int code, String message) {
        stop();
        tipsMessage = message;
        showTips(activity);
        result(false, code, message);
    }

    private void result(boolean ret, int code, String info) {
        if (callback != null) {
            callback.onAntiAddictionResult(ret, code, info);
        }
    }
}
