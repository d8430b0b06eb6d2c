/*
 * Checks that the package's launcher intent resolves to HomeActivity. For each control, clicking
 * it must start the expected screen, with its tag as the "index" or "type" extra, and that screen
 * must then build from the same intent and show its main view.
 */
package com.altarel.redtogreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.altarel.redtogreen.R;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends BackendTest {
    @Test
    public void launcherOpensHomeWhoseControlsOpenEveryScreen() throws Exception {
        // Resolved from the package's manifest, which proves HomeActivity is the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.altarel.redtogreen");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Each row holds a view id, the screen it opens, the extra key and the expected value.
        // Reports takes no extra, so its key is null.
        Object[][] controls = {
                {R.id.green, ChooseAvatarActivity.class, "index", "0"},
                {R.id.red, ChooseAvatarActivity.class, "index", "1"},
                {R.id.thinking, FetchToolActivity.class, "type", "Thinking"},
                {R.id.talking, FetchToolActivity.class, "type", "Talking"},
                {R.id.doing, FetchToolActivity.class, "type", "Doing"},
                {R.id.imagining, FetchToolActivity.class, "type", "Imagining"},
                {R.id.reports, ViewBrainmapReportActivity.class, null, null},
        };
        for (Object[] control : controls) {
            home.findViewById((Integer) control[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent from its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) control[1]).getName(), started.getComponent().getClassName());
            if (control[2] != null) {
                assertEquals(control[3], started.getStringExtra((String) control[2]));
            }
            // Built from the started intent itself, so the screen reads the extra exactly as Home
            // sent it. The tool and report screens send their first request here without waiting
            // for it.
            Activity screen = Robolectric.buildActivity(((Class<?>) control[1]).asSubclass(Activity.class), started).setup().get();
            if (screen instanceof ChooseAvatarActivity) {
                // The avatar screen is checked by a tile's background, and the list screens by the
                // class of their list view.
                assertNotNull(((ImageView) screen.findViewById(R.id.i10)).getBackground());
            } else {
                assertEquals(AnimatedRecyclerView.class, screen.findViewById(R.id.rec).getClass());
            }
        }
    }
}
