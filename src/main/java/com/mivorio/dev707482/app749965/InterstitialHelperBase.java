/*
 * Decides when a caller's follow-up action runs around an interstitial ad, based on the timing
 * that getActionTiming reports. show stores the action and runs it at once for IMMEDIATE, when no
 * ad is loaded, or for AFTER_REQUEST. In the other cases the subclass must call onShown or
 * onFailed from its ad callbacks. runPendingAction clears the action after running it, so each
 * stored action runs at most once.
 */
package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Runs a pending action around an interstitial ad, at the point given by getActionTiming(): immediately,
 * after the request, when shown, or when shown or failed.
 */
abstract public class InterstitialHelperBase {
    protected abstract boolean canShow(Activity activity);

    /**
     * nextInt(3) gives 0 to 2, so the saved count is 2, 3 or 4.
     */
    static int generateEventCount(Context applicationContext) {
        int count = new Random().nextInt(3);
        count += 2;
        saveEventCount(applicationContext, count);
        return count;
    }

    static void saveEventCount(Context applicationContext, int count) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("com.mivorio.dev707482.app749965.interstitial", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("interstitialAdEventCount", count);
        e.apply();
    }

    private Runnable pendingAction;

    protected abstract boolean isReady();

    /**
     * The return value is isLoaded(). When it is true under ON_SHOWN or ON_SHOWN_OR_FAILED, the
     * action waits for onShown or onFailed.
     */
    public final boolean show(Runnable action) {

        pendingAction = action;
        if (getActionTiming() == ActionTiming.IMMEDIATE) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        boolean returnVal = isLoaded();

        if (!returnVal || (getActionTiming() == ActionTiming.AFTER_REQUEST)) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }

        return returnVal;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getActionTiming();

    protected abstract boolean isLoaded();

    protected abstract void load();

    protected void onClosed() {
    }

    /**
     * Under ON_SHOWN_OR_FAILED the action runs whether the ad shows or fails. Under ON_SHOWN,
     * onFailed leaves it stored.
     */
    protected final void onShown() {
        if (getActionTiming() == ActionTiming.ON_SHOWN || getActionTiming() == ActionTiming.ON_SHOWN_OR_FAILED) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    protected final void onFailed() {
        if (getActionTiming() == ActionTiming.ON_SHOWN_OR_FAILED) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    static boolean awaitingAudio = false;
    static AudioItem pendingAudioItem = null;
    static Context appContext = null;
    static AudioServiceReceiver audioReceiver = null;
    boolean enabled = true;

    /**
     * When a Paused status arrives while awaitingAudio is set, it keeps the item from the intent
     * in pendingAudioItem and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("".equals(intent.getAction())) {
                String status = intent.getStringExtra("");
                switch (AudioPlayback.State.valueOf(status)) {
                    case Paused: {
                        if (awaitingAudio) {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    }
                }
            }
        }
    }
}
