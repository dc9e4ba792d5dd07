// Stand-in for the carrier billing SDK's GameInterface, which is not rebuilt. Its game hall is a
// log line, its music setting is the music stream's volume, and its billing answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Keeps the activity from initializeApp, which must run before isMusicEnabled uses it; exit shows
 * a dialog that calls the matching callback, and doBilling always reports result code 2.
 */
public class GameInterface {
    private static Activity activity;
    private static boolean paid = false;

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object arg);
    }

    public static void initializeApp(Activity activity) {
        GameInterface.activity = activity;
        Log.i("GameInterface", "initializeApp " + activity.getClass().getName());
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit())
                .show();
    }

    public static void viewMoreGames(Context context) {
        Log.i("GameInterface", "viewMoreGames");
    }

    public static boolean isMusicEnabled() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated,
            String billingIndex, String cpParam, IPayCallback callback) {
        callback.onResult(paid ? 1 : 2, billingIndex, null);
    }
}
