/*
 * Robolectric tests of AppActivity's start-up and message routing, standing in for the engine.
 * Each test starts the activity through the manifest's launch intent, sends engine messages to
 * onMessage, and checks the effects through the stubs' log lines, the dialog shown and the audio
 * service. posted and logged only read ShadowLog, which the Cocos2dxHelper and GameInterface stubs
 * write to. The other test classes reuse start and posted.
 */
package com.alnenia.mableBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The engine's part is played here: messages go to onMessage, replies are read from the log. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    /** Starts the launcher activity that the manifest names, as Android does. */
    static AppActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity. The assert
        // fails if the manifest launches a different class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start, resume and visible, so onCreate and the billing init have
        // run before the activity comes back.
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    /** The payload of the last message posted to the engine under the event, or null. */
    static String posted(String event) {
        // The loop runs to the end so the latest match wins. For event SetMusic and message
        // "SetMusic: true", the substring starts at 8+2 and gives "true".
        String payload = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxHelper")) {
            if (item.msg.startsWith(event + ": ")) payload = item.msg.substring(event.length() + 2);
        }
        return payload;
    }

    /**
     * Needs an exact match of the whole message, against every entry logged under the tag since
     * the test began.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Before
    public void setUp() {
        activity = start();
    }

    @Test
    public void startsWithEngineViewAndBilling() {
        assertTrue(activity.getApplication() instanceof CmgameApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(logged("GameInterface", "initializeApp " + AppActivity.class.getName()));
    }

    @Test
    public void moreGameOpensTheGameHall() {
        activity.onMessage("more_game", "");
        assertTrue(logged("GameInterface", "viewMoreGames"));
    }

    @Test
    public void exitGameFinishesOnlyOnConfirm() {
        activity.onMessage("exit_game", "");
        // Cancel comes first so the same activity is still running and can take the second
        // exit_game.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onMessage("exit_game", "");
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Drains the main looper so anything the click queued, such as the dialog's dismissal, has
        // run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void musicStateFollowsMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The stub's isMusicEnabled reports volume > 0, so 5 must give "true" and 0 must give
        // "false".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onMessage("getMusicState", "");
        assertEquals("true", posted("SetMusic"));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.onMessage("getMusicState", "");
        assertEquals("false", posted("SetMusic"));
    }

    @Test
    public void otherMessagesReachTheEngine() {
        // level_done has no special handling, so it should fall through to the engine stub's
        // onMessage, which logs it.
        activity.onMessage("level_done", "3");
        assertTrue(logged("Cocos2dxActivity", "engine handles level_done: 3"));
    }
}
