/*
 * Drives ChooseAvatarActivity against the local backend through BackendTest's helpers. Each test
 * fixes the clock with setHour, then taps a tile and Submit through logMood, and finally reads the
 * posted entry back from the backend. Together they check which tiles each mood shows and the
 * fields of a logged entry: mood, avatar id, intensity and the two-hour slot from the hour. They
 * also check the tools dialog after submitting, that Cancel posts nothing, and the failure toast
 * when the server is down.
 */
package com.altarel.redtogreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import backend.PhpBackend;

import com.altarel.redtogreen.R;
import com.altarel.redtogreen.utils.CommonSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChooseAvatarActivityTest extends BackendTest {
    /**
     * The twelve tile ids in layout order. shown counts how many of them are VISIBLE, so GONE and
     * INVISIBLE tiles both count as hidden.
     */
    static final int[] TILES = {R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5, R.id.i6, R.id.i7, R.id.i8, R.id.i9, R.id.i10, R.id.i11, R.id.i12};
    static int shown(ChooseAvatarActivity screen) {
        int shown = 0;
        for (int tile : TILES) {
            shown += screen.findViewById(tile).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void greenAvatarIsLoggedAndTheChosenToolsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saved before the screen opens, so the dialog shown after submitting has these four texts
        // to display.
        CommonSharedPreferences.save_think(context, "think tool");
        CommonSharedPreferences.save_talk(context, "talk tool");
        CommonSharedPreferences.save_do(context, "do tool");
        CommonSharedPreferences.save_imagn(context, "imagine tool");
        // At 15:30 local time the hour falls in the 14 to 16 window, so the slot must be "02:00
        // PM" and timee must start with "15:".
        setHour(15);
        ChooseAvatarActivity screen = logMood("0", R.id.i2);
        // Green shows ten of the twelve tiles, and i11 is one of the hidden ones.
        assertEquals(10, shown(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.i11).getVisibility());

        Map<String, String> entry = backend.entries(client).get(0);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // Map equality also rules out any extra posted field. timee is copied from the entry
        // itself because its minutes vary, and it is checked separately below.
        assertEquals(Map.of("unique_id", client, "mood", "happy", "datte", today, "timee", entry.get("timee"), "time_slot", "02:00 PM",
                "intensity", "0", "frequency", "frequency", "avtar_id", "M1"), entry);
        assertTrue(entry.get("timee").startsWith("15:"));

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("think tool", ((TextView) shown.findViewById(R.id.think)).getText().toString());
        assertEquals("talk tool", ((TextView) shown.findViewById(R.id.talk)).getText().toString());
        assertEquals("do tool", ((TextView) shown.findViewById(R.id.doo)).getText().toString());
        assertEquals("imagine tool", ((TextView) shown.findViewById(R.id.imagn)).getText().toString());
        shown.findViewById(R.id.ok).performClick();
        // Pressing OK must return to HomeActivity and finish this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void redShowsTwelveTilesAndCancelPostsNothing() throws Exception {
        ChooseAvatarActivity screen = open(ChooseAvatarActivity.class, "index", "1");
        assertEquals(12, shown(screen));
        screen.findViewById(R.id.i2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the confirm dialog without posting, so the backend still has no entries
        // for this client.
        click(confirm, "Cancel");
        assertFalse(confirm.isShowing());
        assertTrue(backend.entries(client).isEmpty());

        setHour(20);
        logMood("1", R.id.i2);
        Map<String, String> entry = backend.entries(client).get(0);
        // Red tile 2 maps to avatar "L2" with mood "sad" and intensity "1", while green tile 2
        // maps to "M1", "happy" and "0".
        assertEquals("L2", entry.get("avtar_id"));
        assertEquals("sad", entry.get("mood"));
        assertEquals("1", entry.get("intensity"));
    }

    @Test
    public void slotIsTheTwoHourWindowTheHourFallsIn() {
        // Each pair is an hour and the slot it must give. Even hours open a two-hour window named
        // by its start: 9 gives "08:00 AM" and 21 gives "08:00 PM".
        Object[][] edges = {{8, "08:00 AM"}, {9, "08:00 AM"}, {10, "10:00 AM"}, {11, "10:00 AM"}, {12, "12:00 PM"},
                {14, "02:00 PM"}, {16, "04:00 PM"}, {18, "06:00 PM"}, {19, "06:00 PM"}, {20, "08:00 PM"}, {21, "08:00 PM"}};
        for (Object[] edge : edges) {
            setHour((Integer) edge[0]);
            // slot is set when the screen opens, so no submit is needed to read it.
            assertEquals("hour " + edge[0], edge[1], open(ChooseAvatarActivity.class, "index", "0").slot);
        }
    }

    @Test
    public void greenTileNineIsLoggedOutsideTheDaySlots() throws Exception {
        // 23:30 is past the last window, so the entry goes out with an empty time_slot.
        setHour(23);
        logMood("0", R.id.i9);
        Map<String, String> entry = backend.entries(client).get(0);
        assertEquals("H4", entry.get("avtar_id"));
        assertEquals("", entry.get("time_slot"));
    }

    @Test
    public void failedSubmitClosesTheProgressAndSaysSo() throws Exception {
        ChooseAvatarActivity screen = open(ChooseAvatarActivity.class, "index", "1");
        // The backend is stopped after the screen opened, so the tiles still show but Submit
        // fails. The test waits until the spinner closes, then checks the toast.
        PhpBackend.stop();
        screen.findViewById(R.id.i3).performClick();
        click(ShadowDialog.getLatestDialog(), "Submit");
        idleUntil(() -> !screen.dialog.isShowing());
        assertEquals("Data not Submitted.", ShadowToast.getTextOfLatestToast());
    }
}
