/*
 * Logs two moods through the avatar screen, then checks that the report screen lists their one
 * date and that tapping it shows both entries in order. It also checks that a client with no
 * entries, and a stopped backend, each end in the "Not Found" toast.
 */
package com.altarel.redtogreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import backend.PhpBackend;

import com.altarel.redtogreen.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViewBrainmapReportActivityTest extends BackendTest {
    static ViewBrainmapReportActivity load() throws InterruptedException {
        ViewBrainmapReportActivity screen = open(ViewBrainmapReportActivity.class, null, null);
        idleUntil(() -> !screen.dialog.isShowing());
        return screen;
    }

    @Test
    public void listsTheDatesLoggedAndShowsADaysEntries() throws Exception {
        // At 09:30 both entries fall in the "08:00 AM" slot.
        setHour(9);
        logMood("0", R.id.i1);
        logMood("1", R.id.i7);
        ViewBrainmapReportActivity screen = load();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // Two entries on the same day collapse into a single date row.
        assertEquals(List.of(today), rows(screen));

        tapRow(screen, 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog);
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(report, today));
        List<Map<String, String>> entries = backend.entries(client);
        // Lines follow logging order: green tile 1 is "happy | L1" and red tile 7 is "sad | H1".
        // The last line has no newline because the report is trimmed.
        assertNotNull(withText(report, "08:00 AM | " + entries.get(0).get("timee") + " | happy | L1\n"
                + "08:00 AM | " + entries.get(1).get("timee") + " | sad | H1"));
    }

    @Test
    public void clientWithNoReportsOrNoServerIsToldNotFound() throws Exception {
        // A fresh client has no entries, so even a working server leads to "Not Found".
        load();
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        PhpBackend.stop();
        ViewBrainmapReportActivity down = create(ViewBrainmapReportActivity.class, null, null);
        idleUntil(() -> !down.dialog.isShowing());
        // One toast comes from each of the two loads.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
    }
}
