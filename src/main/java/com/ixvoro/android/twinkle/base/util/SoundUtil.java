/*
 * Gives feedback with one shared vibrator and one shared MediaPlayer. Each playSound releases the
 * current player before creating the next, so a new sound cuts off the one playing; only
 * playVoiceSuccess waits for the current sound to finish.
 */
package com.ixvoro.android.twinkle.base.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.ixvoro.android.twinkle.base.AppResources;

public class SoundUtil {

    /**
     * Time of the last vibration that ran; calls within 800 ms of it are dropped.
     */
    private static long lastVibrateTime;
    private static Vibrator vibrator;
    private static MediaPlayer mediaPlayer;

    /**
     * vibrate
     */
    public static void vibrate(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                // Starting from 0, calls at t, t+500 and t+900 ms vibrate, are skipped, and
                // vibrate again; each vibration lasts 200 ms.
                if (System.currentTimeMillis() - lastVibrateTime > 800) {
                    lastVibrateTime = System.currentTimeMillis();
                    vibrator.vibrate(200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play beep sound
     *
     * @param context the context
     */
    public static void playBeep(Context context) {
        SoundUtil.playSound(context, AppResources.raw.beep);
    }

    /**
     * Play alert sound
     *
     * @param context the context
     */
    public static void playAlert(Context context) {
        SoundUtil.playSound(context, AppResources.raw.alert);
    }


    /**
     * 播放成功提示
     * @param context
     */
    public static void playVoiceSuccess(final Context context) {
        // When the player is busy, the success sound plays from its completion listener. A player
        // holds only one listener, so several calls during one playback queue a single success
        // sound. A playSound before playback ends releases that player along with the listener.
        if(mediaPlayer == null || !mediaPlayer.isPlaying()) {
            SoundUtil.playSound(context, AppResources.raw.voice_success);
        } else {
            // 当前声音播放完后再播放成功提示
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    SoundUtil.playSound(context, AppResources.raw.voice_success);
                }
            });
        }
    }

    /**
     * 播放无手机号提示
     * @param context
     */
    public static void playVoiceNoPhone(Context context) {
        SoundUtil.playSound(context, AppResources.raw.voice_no_phone);
    }



    /**
     * Play sound
     *
     * @param context the context
     * @param resid   the resource id
     */
    public static void playSound(Context context, int resid) {
        try {
            // Stop and release come first, so the old native player is freed before the next one
            // is made.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // create returns null when the resource cannot be played; the NullPointerException
            // from start is caught and the player stays null.
            mediaPlayer = MediaPlayer.create(context, resid);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
