/*
 * Robolectric tests of the launcher screen. Each test gets a fresh MainActivity, and its rows are
 * compared against ModulesManager's list in the same order. The tests also check that the tutorial
 * dialog keeps returning until it is closed, that the more-modules dialog opens and closes, and
 * that a start button launches TrainerActivity only after queued main-looper work has run.
 */
package de.telvavio.mathtrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.BaseMathTrainerModule;
import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.ModulesManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance per test method, so these initialisers give every test its
     * own created and resumed activity. The tests rely on the tutorial dialog already showing at
     * that point.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final ViewGroup container = activity.findViewById(R.id.container);
    /**
     * Row i of the container is checked against element i of this list, so the screen must keep
     * ModulesManager's order.
     */
    private final List<BaseMathTrainerModule> modules = ModulesManager.getModules();

    @Test
    public void listsEveryModuleInOrderOnceAfterEachResume() {
        // The pause and resume come first so that the count proves resuming rebuilds the list
        // rather than appending to it. After a second resume, 7 rows means no duplicates.
        controller.pause().resume();
        assertEquals(7, container.getChildCount());
        for (int i = 0; i < modules.size(); i++) {
            View row = container.getChildAt(i);
            BaseMathTrainerModule module = modules.get(i);
            assertEquals(activity.getString(module.getNameResId()), text(row, R.id.module_name));
            assertEquals(activity.getString(module.getDescriptionResId()), text(row, R.id.module_descr));
            ImageView icon = row.findViewById(R.id.module_img);
            // The shadow reports the resource id the drawable was inflated from, so the icon is
            // compared by resource rather than by pixels.
            assertEquals(module.getIconResId(), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tutorialShowsOnEachResumeUntilClosed() {
        // Fresh shared preferences have no "tutorial_shown" flag, so the dialog is expected up
        // right after setup.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        controller.pause().resume();
        Dialog second = ShadowDialog.getLatestDialog();
        // While the tutorial stays unclosed, each resume shows a new dialog instance instead of
        // reusing the old one.
        assertNotSame(first, second);

        second.findViewById(R.id.close).performClick();
        assertFalse(second.isShowing());
        // Closing the dialog is what stores the flag, under "tutorial_shown" in the "TRAINER"
        // preferences.
        assertTrue(activity.getSharedPreferences("TRAINER", Context.MODE_PRIVATE).getBoolean("tutorial_shown", false));

        // The shown-dialog count taken here must stay the same after both another resume and a
        // newly built activity, which proves the stored flag suppresses the tutorial on both
        // paths.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void moreModulesOpensADialogThatCloses() {
        // The tutorial is the latest dialog at first, so a different latest dialog after the click
        // must be the more-modules one.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.more_modules).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertNotSame(tutorial, more);
        assertTrue(more.isShowing());
        more.findViewById(R.id.close).performClick();
        assertFalse(more.isShowing());
    }

    @Test
    public void startButtonOpensTrainerForItsModuleAfterThePress() {
        for (int i = 0; i < modules.size(); i++) {
            View start = container.getChildAt(i).findViewById(R.id.module_start);
            start.performClick();
            assertNotNull(start.getAnimation());
            // Nothing is started immediately after the click, and the button has an animation. The
            // launch happens only once the main looper's pending work runs on the next line.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.RC_SCORE, started.requestCode);
            assertEquals(TrainerActivity.class.getName(), started.intent.getComponent().getClassName());
            // The default of -1 makes a missing extra fail the comparison, as long as no module
            // uses -1 as its id.
            assertEquals(modules.get(i).getId(), started.intent.getIntExtra(Settings.MODULE_ID, -1));
        }
    }

    /**
     * Returns the TextView's text as a String; this throws if the id is missing or is not a
     * TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
