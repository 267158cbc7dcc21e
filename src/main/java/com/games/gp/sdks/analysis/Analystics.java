/*
 * Measures a play session. StartActivity records the elapsed-realtime clock. StopActivity logs the
 * time since then at error level and resets the start, doing nothing when no session is running.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.games.gp.sdks.Logger;

public class Analystics {
    // when the play session started; 0 when none is running
    private static long sessionStart = 0;

    public static void Init(Context context) {
        sessionStart = 0;
    }

    public static void StartActivity(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static void StopActivity(Activity activity) {
        if (sessionStart > 0) {
            Logger.e("play session ended after " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
            sessionStart = 0;
        }
    }
}
