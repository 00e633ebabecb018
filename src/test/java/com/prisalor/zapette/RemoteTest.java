/*
 * Runs the real remote and settings screens under Robolectric while a separate player process,
 * started once for the class, prints one line per request it receives. A reader thread queues
 * those lines, and next reads them while advancing the main looper. Each test ends by expecting
 * silence, so no stray line leaks into the next test.
 */
package com.prisalor.zapette;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.preference.*;
import android.view.ViewGroup;

import com.prisalor.zapette.Views.ButtonZap;

import java.io.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    /**
     * This is static so the single reader thread from startPlayer feeds every test.
     */
    static final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startPlayer() throws Exception {
        // The stub accepts 1234 as its only remote code.
        Process player = new ProcessBuilder("java", "stubs/FreeboxPlayer.java", "1234").start();
        Runtime.getRuntime().addShutdownHook(new Thread(player::destroy));
        new Thread(() -> new BufferedReader(new InputStreamReader(player.getInputStream())).lines().forEach(lines::add)).start();
        // This waits until the stub has bound its port, and fails the class if ready does not
        // arrive within 30 seconds.
        assertEquals("ready", lines.poll(30, TimeUnit.SECONDS));
    }

    /** The player's next line; null after millis, as long on the main looper. */
    static String next(int millis) throws Exception {
        String line = null;
        // Each round gives 10 ms of looper time and waits 10 ms in real time, so next(5000) makes
        // at most 500 rounds.
        for (int waited = 0; line == null && waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            line = lines.poll(10, TimeUnit.MILLISECONDS);
        }
        return line;
    }

    static ViewGroup remote() {
        return (ViewGroup) ((ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A key of the remote, set up in SettingsActivity from its menu. */
    static ButtonZap key(int index, String kCode, String hdx, boolean vibrate) {
        ViewGroup remote = remote();
        MainActivity main = (MainActivity) remote.getContext();
        shadowOf(main).clickMenuItem(0);
        // The activity is built from the intent that the menu click recorded, so the writes below
        // go to PREFS before the button is returned.
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditTextPreference) settings.findPreference("kCode")).setText(kCode);
        ((ListPreference) settings.findPreference("kHDX")).setValue(hdx);
        ((CheckBoxPreference) settings.findPreference("kVibrate")).setChecked(vibrate);
        return (ButtonZap) remote.getChildAt(index);
    }

    static long touch(ButtonZap key, int action) {
        key.dispatchTouchEvent(obtain(0, 0, action, 0, 0, 0));
        // This returns the duration the shadow vibrator recorded, which the tests expect to be 100
        // with vibrate on and 0 with it off.
        return shadowOf(key.getContext().getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void remoteShowsAKeyForEachCode() {
        ViewGroup grid = remote();
        String codes = "";
        for (int i = 0; i < grid.getChildCount(); i++)
            codes += ((ButtonZap) grid.getChildAt(i)).code + " ";
        assertEquals("power home mute prgm_inc up vol_inc left ok right prgm_dec down vol_dec ", codes);
    }

    @Test
    public void shortPressSendsOnceToTheChosenPlayerAndVibrates() throws Exception {
        ButtonZap ok = key(7, "1234", "hd2", true);
        assertEquals(100, touch(ok, ACTION_DOWN));
        // A 50 ms hold stays short of any repeat, so the release should yield exactly one
        // long=false request.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        touch(ok, ACTION_UP);
        assertEquals("hd2.freebox.fr key=ok long=false", next(5000));
        assertNull(next(2000));
    }

    @Test
    public void holdingRepeatsOkLongAndArrowsShortUntilReleased() throws Exception {
        for (int index : new int[] {7, 4}) {
            ButtonZap key = key(index, "1234", "hd1", false);
            assertEquals(0, touch(key, ACTION_DOWN));
            String sent = "hd1.freebox.fr key=" + key.code + " long=";
            assertEquals(sent + false, next(5000));
            // While the key is held, repeats carry long=true only for ok (index 7), and the arrow
            // keeps sending short presses.
            assertEquals(sent + (index == 7), next(5000));
            assertEquals(sent + (index == 7), next(5000));
            // The arrow is released by a cancel instead of an up, which checks that a cancel also
            // ends the hold.
            touch(key, index == 7 ? ACTION_UP : ACTION_CANCEL);
            assertNull(next(2000));
        }
    }

    @Test
    public void refusedCodeFailsQuietlyAndStopsTheHold() throws Exception {
        // With an empty code the stub refuses the request; one short and one long attempt are
        // expected, then nothing without any release.
        touch(key(7, "", "hd1", false), ACTION_DOWN);
        assertEquals("refused key=ok long=false", next(5000));
        assertEquals("refused key=ok long=true", next(5000));
        assertNull(next(3000));
    }
}
