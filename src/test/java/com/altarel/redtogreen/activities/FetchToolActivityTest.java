/*
 * Drives FetchToolActivity against the local backend for each tool category. The helpers open a
 * screen and wait on its dialog field (load, tap), fill and submit the add-tool dialog (addTool),
 * and acknowledge the PrettyDialog that answers an insert (answered). The tests check the order of
 * the listed rows, admin tools first and then the client's own. They also cover refusal of empty
 * and blank descriptions, recording a tapped tool as the choice with its text cached per category,
 * and the toasts shown when the backend is down.
 */
package com.altarel.redtogreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import backend.PhpBackend;

import com.altarel.redtogreen.R;
import com.altarel.redtogreen.utils.CommonSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import libs.mjn.prettydialog.PrettyDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FetchToolActivityTest extends BackendTest {
    static FetchToolActivity load(String type) throws InterruptedException {
        FetchToolActivity screen = open(FetchToolActivity.class, "type", type);
        // open has already run setup, so this waits only for the spinner of the first tool load to
        // close.
        idleUntil(() -> !screen.dialog.isShowing());
        return screen;
    }

    /** Opens the add-tool dialog from its control and submits the description. */
    static AlertDialog addTool(FetchToolActivity screen, String description) {
        // The control is found by its visible text, not by an id.
        withText(screen.getWindow().getDecorView(), "Add tool").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.desc)).setText(description);
        dialog.findViewById(R.id.submit).performClick();
        return dialog;
    }

    /** Waits for the PrettyDialog that answers the insert, checks its message and presses OK. */
    static void answered(String message) throws InterruptedException {
        // The spinner is a dialog too, so the test waits until the latest dialog is the
        // PrettyDialog that answers the insert.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        click(ShadowDialog.getLatestDialog(), "OK");
    }

    @Test
    public void listsAdminToolsThenTheClientsOwnOnceAdded() throws Exception {
        FetchToolActivity screen = load("Talking");
        // Each test uses a fresh client id, so only the admin tools of the category are listed, in
        // their listed order.
        assertEquals(PhpBackend.ADMIN_TOOLS.get("Talking"), rows(screen));
        addTool(screen, "Write a letter");
        answered("Inserted successfully");
        // Waits for the list reload after OK, after which the new tool is the last row.
        idleUntil(() -> !screen.dialog.isShowing());
        List<String> expected = new ArrayList<>(PhpBackend.ADMIN_TOOLS.get("Talking"));
        expected.add("Write a letter");
        assertEquals(expected, rows(screen));
    }

    @Test
    public void emptyDescriptionIsRefusedInPlaceAndBlankOneByTheServer() throws Exception {
        FetchToolActivity screen = load("Doing");
        AlertDialog dialog = addTool(screen, "");
        // An empty field is refused on the device with an error on the EditText. The dialog stays
        // open and nothing is posted.
        assertEquals("Please enter description", ((EditText) dialog.findViewById(R.id.desc)).getError().toString());
        assertTrue(dialog.isShowing());
        // Dismissed so that the next addTool picks up its own dialog as the latest one.
        dialog.dismiss();
        // Spaces pass the on-device check, but the server refuses them. Note that each message's
        // capitalisation is asserted exactly.
        addTool(screen, "   ");
        answered("Not Inserted");
    }

    @Test
    public void choosingAnAdminOrOwnToolRecordsItAndCachesItsTextPerCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Function<Context, String>> cached = Map.of("Thinking", CommonSharedPreferences::get_think,
                "Talking", CommonSharedPreferences::get_talk, "Doing", CommonSharedPreferences::get_do,
                "Imagining", CommonSharedPreferences::get_imagn);
        // ADMIN_TOOLS is a LinkedHashMap, so the categories come in insertion order, and row 0 of
        // each is its first admin tool.
        for (String type : PhpBackend.ADMIN_TOOLS.keySet()) {
            FetchToolActivity screen = load(type);
            tap(screen, 0);
            assertNotNull(backend.choice(client, type));
            // Each category has its own preferences entry, so the text tapped here must appear
            // only under the matching getter.
            assertEquals(PhpBackend.ADMIN_TOOLS.get(type).get(0), cached.get(type).apply(context));
            assertEquals("Inserted Successfully", ShadowToast.getTextOfLatestToast());
        }
        FetchToolActivity screen = load("Imagining");
        // Remembered so the test can show that tapping the client's own tool replaces the admin
        // choice.
        String adminChoice = backend.choice(client, "Imagining");
        addTool(screen, "A walk on the beach");
        answered("Inserted successfully");
        idleUntil(() -> !screen.dialog.isShowing());
        // The client's own tool comes after all the admin rows, so it is the last row.
        tap(screen, rows(screen).size() - 1);
        assertNotNull(backend.choice(client, "Imagining"));
        assertNotEquals(adminChoice, backend.choice(client, "Imagining"));
        assertEquals("A walk on the beach", CommonSharedPreferences.get_imagn(context));
    }

    @Test
    public void failedAddChoiceOrLoadClosesTheProgressAndSaysSo() throws Exception {
        FetchToolActivity screen = load("Thinking");
        PhpBackend.stop();
        addTool(screen, "Write a letter");
        // With the server stopped, a failed insert toasts "Not inserted" without any PrettyDialog.
        idleUntil(() -> "Not inserted".equals(ShadowToast.getTextOfLatestToast()));
        tap(screen, 0);
        // The failed choice toasts the same text, which makes two toasts in this test, because the
        // successful load toasted nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not inserted", ShadowToast.getTextOfLatestToast());
        FetchToolActivity down = create(FetchToolActivity.class, "type", "Thinking");
        idleUntil(() -> !down.dialog.isShowing());
        // A load against the stopped backend ends with "Not Found".
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the spinner of the choice request to close.
     */
    static void tap(FetchToolActivity screen, int row) throws InterruptedException {
        tapRow(screen, row);
        idleUntil(() -> !screen.dialog.isShowing());
    }
}
