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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the backend stand-in once at the port api.base_url names; each test is a new client. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    PhpBackend backend;
    String client;

    @Before
    public void newClient() throws Exception {
        backend = PhpBackend.start(URI.create(ApiURL.BASE_URL).getPort());
        client = UUID.randomUUID().toString();
        CommonSharedPreferences.save_l_id(RuntimeEnvironment.getApplication(), client);
    }

    static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /** Runs the main looper until the condition holds, while Volley's threads talk to the backend. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static View withText(View view, String text) {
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
        withText(dialog.getWindow().getDecorView(), button).performClick();
    }

    static List<String> rows(Activity screen) {
        RecyclerView rec = screen.findViewById(R.id.rec);
        List<String> rows = new ArrayList<>();
        for (int i = 0; rec.getAdapter() != null && i < rec.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) rec.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return rows;
    }

    /** Logs a mood as the user does: taps the tile, then Submit in the confirm dialog. */
    ChooseAvatarActivity logMood(String index, int tile) throws InterruptedException {
        ChooseAvatarActivity screen = open(ChooseAvatarActivity.class, "index", index);
        int logged = backend.entries(client).size();
        screen.findViewById(tile).performClick();
        click(ShadowDialog.getLatestDialog(), "Submit");
        idleUntil(() -> backend.entries(client).size() > logged && !screen.dialog.isShowing());
        return screen;
    }
}
