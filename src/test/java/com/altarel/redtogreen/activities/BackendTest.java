package com.altarel.redtogreen.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.PhpBackend;

import com.altarel.redtogreen.R;
import com.altarel.redtogreen.utils.ApiURL;
import com.altarel.redtogreen.utils.CommonSharedPreferences;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in once at the port api.base_url names; each test is a new client. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    PhpBackend backend;
    String client;

    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // setHour changes the JVM-wide default zone. Restoring it keeps later tests on the
        // machine's own zone.
        TimeZone.setDefault(zone);
    }

    @Before
    public void newClient() throws Exception {
        // The port is taken from BASE_URL so that the app's own requests reach this backend. A
        // second start returns the server already running.
        backend = PhpBackend.start(URI.create(ApiURL.BASE_URL).getPort());
        // A random client id per test keeps the entries and choices that earlier tests left on the
        // shared backend out of this one.
        client = UUID.randomUUID().toString();
        CommonSharedPreferences.save_l_id(RuntimeEnvironment.getApplication(), client);
    }

    /** Moves the default time zone so that the clock reads half past the hour, whatever the machine's hour. */
    static void setHour(int hour) {
        // Minutes since UTC midnight, 0..1439.
        long utcMinute = Instant.now().getEpochSecond() / 60 % 1440;
        // Offset in -720..719 minutes. E.g. hour 15 at 10:05 UTC: 900+30-605 = 325, +720 = 1045,
        // mod 1440 = 1045, -720 = 325. UTC+5:25 then reads 15:30.
        long offset = Math.floorMod(hour * 60 + 30 - utcMinute + 720, 1440) - 720;
        // Minutes times 60000 gives milliseconds; within ±12 hours this fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60_000, "test"));
    }

    static <T extends Activity> T open(Class<T> screen, String key, String value) {
        // setup runs create, start and resume and makes the window visible, so views are laid out
        // for clicks.
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /** Opens the screen without showing it: showing idles the looper until the first load ends, which a down backend never lets happen. */
    static <T extends Activity> T create(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).create().get();
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds, while Volley's threads
     * talk to the backend; one at a time because a shown progress dialog animates without end, then
     * the rest (layout) once it holds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up after 5000 passes, at least five seconds, and then the assert fails.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            if (!main.isIdle()) {
                main.runOneTask();
            }
            // The sleep gives Volley's threads time to post their responses to the main looper.
            Thread.sleep(1);
        }
        assertTrue(done.getAsBoolean());
        main.idle();
    }

    static View withText(View view, String text) {
        // contentEquals compares the text whatever CharSequence the view holds, plain or spanned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Dialog dialog, String button) {
        // Throws NullPointerException if no view in the dialog shows exactly that text.
        withText(dialog.getWindow().getDecorView(), button).performClick();
    }

    static List<String> rows(Activity screen) {
        RecyclerView rec = screen.findViewById(R.id.rec);
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives no rows.
        for (int i = 0; rec.getAdapter() != null && i < rec.getAdapter().getItemCount(); i++) {
            // Only laid-out rows have a view holder; a row off screen gives null here.
            rows.add(((TextView) rec.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return rows;
    }

    static void tapRow(Activity screen, int row) {
        ((RecyclerView) screen.findViewById(R.id.rec)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Logs a mood as the user does: taps the tile, then Submit in the confirm dialog. */
    ChooseAvatarActivity logMood(String index, int tile) throws InterruptedException {
        ChooseAvatarActivity screen = open(ChooseAvatarActivity.class, "index", index);
        // Counting before the tap lets the wait notice the new entry even when the client already
        // has some.
        int logged = backend.entries(client).size();
        screen.findViewById(tile).performClick();
        click(ShadowDialog.getLatestDialog(), "Submit");
        idleUntil(() -> backend.entries(client).size() > logged && !screen.dialog.isShowing());
        return screen;
    }
}
