/*
 * Shared test helpers. startApp resets the static Preferences and reruns App.onCreate; run and
 * until pump the paused main looper while background requests finish; field reads private fields
 * by reflection.
 */
package talnozo.axes.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import talnozo.axes.com.Classes.Preferences;

/** What the tests and the start share: the app started afresh, and the main looper run until a job is done. */
final class Harness {

    /**
     * The port the local servers bind, read from the http.proxyPort system property, which must be
     * set, or unboxing null fails when the class loads.
     */
    static final int PORT = Integer.getInteger("http.proxyPort");

    // The static Preferences outlives one test's Application: clear it, then start the app as the system does
    static Preferences startApp() throws Exception {
        Field preferences = Preferences.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        return Preferences.getPreferences();
    }

    // Runs the main looper while background tasks talk to the server, until done holds or the rounds run out
    static boolean run(BooleanSupplier done, int rounds) throws InterruptedException {
        // Each round runs the looper's due tasks, then sleeps 10 ms of real time so background
        // threads can progress; the fake clock does not move.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, so a condition met during the last round still passes.
        return done.getAsBoolean();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds give at least ten seconds before failing.
        assertTrue("timed out", run(done, 1000));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses; a wrong T
        // fails at the caller's assignment with a ClassCastException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
