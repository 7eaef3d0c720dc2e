/*
 * Helpers that let Robolectric tests walk the app screen by screen. launch builds an activity from
 * an intent's component class and idles the main looper. next polls the application's
 * started-activity queue through waitFor and launches what it finds, and login chains openLogin,
 * submitLogin and a wait for the intent that login starts. waitFor is the shared clock: it
 * alternates main-looper idling with real sleeps so that background threads can post their results
 * back. clickText, visibleTexts and screenshot all work on a view tree, usually the window's decor
 * view, and visit only views whose own visibility is VISIBLE.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens the way a user moves through them: activities the app starts are
 * created in turn, and the main looper runs while background work (network, timers) goes on.
 */
public class Screens {

    /** Runs the main looper, with background threads going on, until done holds or timeout. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall-clock time, not Robolectric's paused clock, so real threads get the
        // full timeout; for example, timeoutMs 500 allows about five rounds of a 50 ms sleep plus
        // idling.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Idling first runs anything already posted, so a condition that holds after pending
            // main-thread work returns true on the first pass without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep lets background threads make progress; the looper only runs the
                // tasks they have posted.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Advancing the simulated clock by 50 ms lets delayed posts and timers on the main
            // looper fire, which idle alone would not run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // The condition is not checked again after the final idleFor, so work that completes only
        // in that last step still yields false.
        return false;
    }

    /** Creates and shows the activity an intent asks for. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // The activity class comes from the component name, so the intent must be explicit; an
            // implicit intent has a null component and throws a NullPointerException here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, postCreate, resume and visible, and
            // the idle that follows runs whatever those callbacks posted.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, created and shown; null when none within timeout. */
    public static Activity next(long timeoutMs) {
        // A one-element array lets the lambda keep the intent it polled, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call to next consumes
        // one started activity.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        // Null means nothing was started before the timeout; StartApp relies on this to stop
        // following screens.
        return started[0] == null ? null : launch(started[0]);
    }

    /**
     * Logs in through the Login screen as a user would (provider, account, password, 登录) and
     * returns the screen the app opens next, not yet created.
     */
    public static Intent login(String provider, String account, String password) {
        // The login screen is created and filled in before polling starts, so the intent found is
        // the one its click started.
        submitLogin(openLogin(), provider, account, password);
        Intent[] started = new Intent[1];
        // After the fixed 15 s, the returned intent is null. The intent is taken off the queue but
        // not launched, so next will not see it again.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        return started[0];
    }

    /** The Login screen, with its providers loaded from the server. */
    public static Activity openLogin() {
        // The permissions are granted before launch so that checks made while the activity starts
        // already find them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.ixvoro.android.twinkle.ui.login.LoginActivity.class));
        android.widget.Spinner providers = login.findViewById(R.id.spProvider);
        // The spinner's adapter has entries only after the provider list arrives, so this wait
        // lets submitLogin match provider names; on timeout the screen is returned anyway.
        waitFor(() -> providers.getAdapter() != null && providers.getAdapter().getCount() > 0, 10000);
        return login;
    }

    /** Picks the provider, types account and password and taps 登录. */
    public static void submitLogin(Activity login, String provider, String account, String password) {
        android.widget.Spinner providers = login.findViewById(R.id.spProvider);
        // Every matching position is selected in turn, so with duplicate names the last one wins;
        // with no match the spinner keeps its current selection.
        for (int i = 0; i < providers.getAdapter().getCount(); i++) {
            if (provider.equals(providers.getAdapter().getItem(i))) {
                providers.setSelection(i);
            }
        }
        ((TextView) login.findViewById(R.id.etUserName)).setText(account);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        // The click runs synchronously, but callers still wait on its effects, such as the started
        // activity.
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Taps the view showing text (or its nearest clickable parent); false when none shows it. */
    public static boolean clickText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search skips it; INVISIBLE
        // and GONE both count as hidden.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of the CharSequence, so styled text matches too,
        // but only on an exact match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            // Walks up to the first clickable ancestor and stops at the top of the tree, whose
            // parent is not a View; if nothing is clickable, the topmost view gets the click.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            // Idling runs the work the click posted before the method returns.
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in layout order is the
            // one tapped.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts a user sees on the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels and empty fields are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs GraphicsMode NATIVE to show pixels). */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
