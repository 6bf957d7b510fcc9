/*
 * Robolectric tests of the trainer screen that step the main looper one task at a time to time its
 * cycle. Once speech is ready a task appears, the progress bar fills over a delay, the solution
 * appears, and a new task follows 3 s later. Helpers open the screen and fire speech init as
 * separate steps, and they read what each MathView last loaded. They also derive the expected
 * product and delay from the shown task. Further tests cover the solve button, the stored
 * difficulty and the spoken output with its on/off switch.
 */
package de.telvavio.mathtrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.BaseMathTrainerModule;
import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.ModulesManager;

import io.github.kexanie.library.MathView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TrainerActivityTest {

    // MultiplyModule: tasks "a·b=" with a and b in 1..10, score 5 with a factor 1, else 12.
    private final BaseMathTrainerModule multiply = ModulesManager.getModules().get(2);

    // Each animation frame moves the clock by up to this many ms.
    private static final double FRAME = 15;

    /**
     * Every call to open replaces these three references, and so does a later init, so a test that
     * pauses and restarts works only with the newest activity and speech engine.
     */
    private ActivityController<TrainerActivity> controller;
    private TrainerActivity activity;
    private ShadowTextToSpeech speech;

    /**
     * The normal path: open the screen, then report speech as ready, which lets the first task
     * appear.
     */
    private void start(BaseMathTrainerModule module) {
        open(module);
        init();
    }

    /** Opens the screen; speech is not ready yet. */
    private void open(BaseMathTrainerModule module) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(Settings.MODULE_ID, module.getId());
        // setup() runs the activity up to resumed, and in doing so it creates a TextToSpeech
        // instance that init picks up.
        controller = Robolectric.buildActivity(TrainerActivity.class, intent).setup();
        activity = controller.get();
    }

    /** What a device's speech service does once the engine is ready. */
    private void init() {
        // This must run after open or a resume, because it takes the most recently created
        // TextToSpeech instance.
        speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Runs the main looper's tasks (animation frames and timers) until done; returns the ms that passed. */
    private long runUntil(BooleanSupplier done) {
        // The shadow clock advances only as tasks run, so the difference in uptime is the
        // simulated time the cycle took.
        long start = SystemClock.uptimeMillis();
        // The 100000-task cap stops an endless loop; if the condition is still false, the next
        // assertion fails.
        for (int i = 0; i < 100000 && !done.getAsBoolean(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(done.getAsBoolean());
        return SystemClock.uptimeMillis() - start;
    }

    private long untilSolution() {
        return runUntil(() -> !shown(R.id.solution).isEmpty());
    }

    private long untilNextTask() {
        // The current task is captured first, and the loop ends once the shown text differs from
        // it, so an identical next task would run into the cap.
        String task = shown(R.id.task);
        return runUntil(() -> !task.equals(shown(R.id.task)));
    }

    private String shown(int id) {
        return shadowOf((MathView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private String product() {
        // The task text is split at the multiplication dot. For example, "7·8=" becomes ["7",
        // "8"], which gives "56".
        String[] factors = shown(R.id.task).replace("=", "").split("\u00B7");
        return Integer.toString(Integer.parseInt(factors[0]) * Integer.parseInt(factors[1]));
    }

    /** Solution delay at the given difficulty, from the score that MultiplyModule gives the shown task. */
    private long delay(int difficulty) {
        // A factor of 1 is either a leading "1·" or a trailing "·1=". With difficulty 1, "3·1="
        // gives 5·500·3 = 7500 ms and "7·8=" gives 12·500·3 = 18000 ms; with difficulty 3, "7·8="
        // gives 6000 ms.
        boolean trivial = shown(R.id.task).matches("1\u00B7.*|.*\u00B71=");
        return (trivial ? 5 : 12) * 500L * (4 - difficulty);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int background(int id) {
        // The shadow reports the drawable resource the background was created from, which tells
        // green, grey and red apart.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void cycleShowsTaskFillsBarShowsSolutionThenNextTask() {
        start(multiply);
        assertEquals(activity.getString(multiply.getNameResId()),
                ((TextView) activity.findViewById(R.id.module_name)).getText().toString());
        assertEquals(activity.getString(multiply.getDescriptionResId()),
                ((TextView) activity.findViewById(R.id.module_descr)).getText().toString());
        String task = shown(R.id.task);
        assertTrue(task, task.matches("\\d+\u00B7\\d+="));
        assertEquals(500, ((MathView) activity.findViewById(R.id.task)).getSettings().getTextZoom());

        ProgressBar progress = activity.findViewById(R.id.progress);
        long delay = delay(1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A half-full bar between 40% and 60% of the delay shows that the bar fills steadily
        // rather than all at once.
        long half = runUntil(() -> progress.getProgress() >= 50);
        assertTrue(half > delay * 0.4 && half < delay * 0.6);
        assertEquals("", shown(R.id.solution));
        // The time to half plus the remaining time must equal the whole delay, within one frame.
        assertEquals(delay, half + untilSolution(), FRAME);
        assertEquals(product(), shown(R.id.solution));
        assertEquals(View.INVISIBLE, progress.getVisibility());

        assertEquals(3000, untilNextTask(), FRAME);
        assertEquals("", shown(R.id.solution));

        controller.pause();
        // Pausing shuts the speech engine down.
        assertTrue(speech.isShutdown());
        String last = shown(R.id.task);
        // A full minute with no change on screen shows that pausing cancels the pending timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(last, shown(R.id.task));
        assertEquals("", shown(R.id.solution));

        ShadowTextToSpeech paused = speech;
        controller.resume();
        init();
        assertNotSame(paused, speech);
        // Resuming creates a new speech engine, and its init brings a new task.
        assertNotEquals(last, shown(R.id.task));
    }

    @Test
    public void solveShowsSolutionAtOnceAndNextTaskThreeSecondsLater() {
        open(multiply);
        // Before speech is ready there is no task yet, so a tap does nothing.
        click(R.id.solve);
        // Null rather than an empty string here means the solution view has loaded nothing at all.
        assertNull(shadowOf((MathView) activity.findViewById(R.id.solution)).getLastLoadDataWithBaseURL());
        init();
        click(R.id.solve);
        assertEquals(product(), shown(R.id.solution));
        assertEquals(3000, untilNextTask(), FRAME);
        // A timer left from the first task would show the new one's solution too early.
        assertEquals(delay(1), untilSolution(), FRAME);
        assertEquals(product(), shown(R.id.solution));
    }

    @Test
    public void difficultyIsShownStoredRestoredAndSetsTheDelay() {
        start(multiply);
        assertEquals(R.drawable.buttonbg_green, background(R.id.difficulty_easy));
        assertEquals(R.drawable.buttonbg_grey, background(R.id.difficulty_medium));
        assertEquals(delay(1), untilSolution(), FRAME);

        click(R.id.difficulty_hard);
        assertEquals(R.drawable.buttonbg_grey, background(R.id.difficulty_easy));
        assertEquals(R.drawable.buttonbg_grey, background(R.id.difficulty_medium));
        assertEquals(R.drawable.buttonbg_green, background(R.id.difficulty_hard));
        // The hard button stores 3 under "difficulty", which matches the factor (4 - 3) used in
        // delay.
        assertEquals(3, activity.getSharedPreferences("TRAINER", Context.MODE_PRIVATE).getInt("difficulty", 0));
        // Waiting for the next task means the timing covers a task shown wholly under the new
        // difficulty.
        untilNextTask();
        assertEquals(delay(3), untilSolution(), FRAME);

        controller.pause();
        // The new activity reads the stored difficulty, so hard is selected again without a click.
        start(multiply);
        assertEquals(R.drawable.buttonbg_green, background(R.id.difficulty_hard));
        assertEquals(delay(3), untilSolution(), FRAME);
        click(R.id.difficulty_medium);
        assertEquals(R.drawable.buttonbg_grey, background(R.id.difficulty_hard));
        assertEquals(R.drawable.buttonbg_green, background(R.id.difficulty_medium));
        untilNextTask();
        assertEquals(delay(2), untilSolution(), FRAME);
    }

    @Test
    public void soundSpeaksTaskAndSolutionInWordsUntilSwitchedOff() {
        // VeryEasyPlusMinusModule: tasks "a+b=" or "a-b=", spoken as written; few enough that
        // repeats would come up often without the rule against them.
        start(ModulesManager.getModules().get(0));
        assertEquals(R.drawable.buttonbg_green, background(R.id.speaker));
        // Sound is on by default, so the task is spoken as soon as it appears, with the operators
        // in words.
        assertEquals(List.of(words(shown(R.id.task))), speech.getSpokenTextList());
        untilSolution();
        assertEquals(List.of(words(shown(R.id.task)), shown(R.id.solution)), speech.getSpokenTextList());
        // 300 rounds make it very likely that both operators come up among the spoken tasks.
        for (int round = 0; round < 300; round++) {
            assertEquals(3000, untilNextTask(), FRAME);
            assertEquals(words(shown(R.id.task)), lastSpoken());
            click(R.id.solve);
            assertEquals(shown(R.id.solution), lastSpoken());
        }
        List<String> spoken = speech.getSpokenTextList();
        assertTrue(spoken.stream().anyMatch(text -> text.contains("plus")));
        assertTrue(spoken.stream().anyMatch(text -> text.contains("minus")));

        // Switching the speaker off turns it red and stops all further speech, so the spoken list
        // stays frozen.
        click(R.id.speaker);
        assertEquals(R.drawable.buttonbg_red, background(R.id.speaker));
        untilNextTask();
        untilSolution();
        assertEquals(spoken, speech.getSpokenTextList());

        controller.pause();
        start(ModulesManager.getModules().get(0));
        assertEquals(R.drawable.buttonbg_red, background(R.id.speaker));
        // The switch is stored as "sound" = false, so the next activity speaks nothing even after
        // init.
        assertFalse(activity.getSharedPreferences("TRAINER", Context.MODE_PRIVATE).getBoolean("sound", true));
        assertTrue(speech.getSpokenTextList().isEmpty());
    }

    private String lastSpoken() {
        List<String> spoken = speech.getSpokenTextList();
        // Returns the most recent utterance; this throws if nothing has been spoken.
        return spoken.get(spoken.size() - 1);
    }

    private static String words(String task) {
        // The operators are replaced without adding spaces, for example "5+2=" becomes "5plus2",
        // which is what speech is expected to receive.
        return task.replace("=", "").replace("+", "plus").replace("-", "minus");
    }
}
