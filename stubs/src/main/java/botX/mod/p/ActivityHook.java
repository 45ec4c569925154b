package botX.mod.p;

import android.app.Activity;

/**
 * Stand-in for an activity hook that an outside tool put into one screen's onResume. Nothing in the project says
 * what it does, so this does nothing and the screen resumes as usual.
 */
public final class ActivityHook {
    private ActivityHook() {
    }

    public static void onResume(Activity activity) {
    }
}
