/*
 * Runs a timed drill for one module. Each round shows a generated task, fills a progress bar over
 * the thinking time, then shows the solution, and starts the next task after a fixed pause.
 * Handler posts drive the loop startRound → showSolution → startRound, and the first round starts
 * only when TextToSpeech calls onInit. onPause clears the pending posts and shuts speech down, and
 * onResume reloads preferences, the module and a new speech engine. The difficulty and sound
 * buttons save to the same preferences that onResume reads back.
 */
package de.telvavio.mathtrainer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.BaseMathTrainerModule;
import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.ModulesManager;
import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.TrainingItem;

import io.github.kexanie.library.MathView;

public class TrainerActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Pause between showing the solution and starting the next task.
     */
    private static final long NEXT_TASK_DELAY_MS = 3000;
    private static final String PREFS = "TRAINER";

    private TextToSpeech textToSpeech;

    private BaseMathTrainerModule module;
    private TrainingItem item;

    /**
     * One handler holds both kinds of delayed post, so removeCallbacksAndMessages(null) stops the
     * loop wherever it is.
     */
    private Handler handler = new Handler();

    private MathView taskView;
    private MathView solutionView;
    private ProgressBar progressView;
    private ImageButton soundButton;
    private Button easyButton;
    private Button mediumButton;
    private Button hardButton;
    private ImageButton solveButton;

    /**
     * 1 = easy, 2 = medium, 3 = hard; it feeds calcSolutionDelay. onResume overwrites it and
     * defaults to 1.
     */
    private int difficulty = 2;
    private boolean sound;

    /**
     * Starts empty, so the first item is accepted unless its text is empty.
     */
    private String previousTask = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainer);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        taskView = findViewById(R.id.task);
        solutionView = findViewById(R.id.solution);
        progressView = findViewById(R.id.progress);
        progressView.setProgress(0);
        soundButton = findViewById(R.id.speaker);
        easyButton = findViewById(R.id.difficulty_easy);
        mediumButton = findViewById(R.id.difficulty_medium);
        hardButton = findViewById(R.id.difficulty_hard);
        solveButton = findViewById(R.id.solve);

        soundButton.setOnClickListener(this::onSoundClicked);
        easyButton.setOnClickListener(this::onDifficultyClicked);
        mediumButton.setOnClickListener(this::onDifficultyClicked);
        hardButton.setOnClickListener(this::onDifficultyClicked);
        solveButton.setOnClickListener(this::onSolveClicked);
    }

    private void onSolveClicked(View view) {
        // Until onInit starts the first round there is no task to solve.
        if (item == null)
            return;
        // Removes the pending showSolution so it does not run a second time. showSolution then
        // posts the next round itself. If the solution is already showing, this also resets the 3
        // s pause.
        handler.removeCallbacksAndMessages(null);
        showSolution();
    }


    private void onDifficultyClicked(View view) {
        if (view == easyButton)
            difficulty = 1;
        if (view == mediumButton)
            difficulty = 2;
        if (view == hardButton)
            difficulty = 3;

        // A new difficulty applies from the next startRound. The post that is already pending
        // keeps its old delay.
        easyButton.setBackgroundResource(difficulty == 1 ? R.drawable.buttonbg_green : R.drawable.buttonbg_grey);
        mediumButton.setBackgroundResource(difficulty == 2 ? R.drawable.buttonbg_green : R.drawable.buttonbg_grey);
        hardButton.setBackgroundResource(difficulty == 3 ? R.drawable.buttonbg_green : R.drawable.buttonbg_grey);

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("difficulty", difficulty);
        editor.apply();
    }

    private void onSoundClicked(View view) {
        sound = !sound;
        soundButton.setBackgroundResource(sound ? R.drawable.buttonbg_green : R.drawable.buttonbg_red);

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sound", sound);
        editor.apply();
    }


    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);

        // The default here is 1, unlike the field's 2, so a first run starts on easy.
        difficulty = prefs.getInt("difficulty", 1);
        sound = prefs.getBoolean("sound", true);

        soundButton.setBackgroundResource(sound ? R.drawable.buttonbg_green : R.drawable.buttonbg_red);
        easyButton.setBackgroundResource(difficulty == 1 ? R.drawable.buttonbg_green : R.drawable.buttonbg_grey);
        mediumButton.setBackgroundResource(difficulty == 2 ? R.drawable.buttonbg_green : R.drawable.buttonbg_grey);
        hardButton.setBackgroundResource(difficulty == 3 ? R.drawable.buttonbg_green : R.drawable.buttonbg_grey);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        int moduleId = intent.getIntExtra(Settings.MODULE_ID, 0);

        for (BaseMathTrainerModule module : ModulesManager.getModules()) {
            if (module.getId() == moduleId) {
                this.module = module;
                break;
            }
        }

        ((TextView) findViewById(R.id.module_name)).setText(module.getNameResId());
        ((TextView) findViewById(R.id.module_descr)).setText(module.getDescriptionResId());

        // A new engine is built on each resume because onPause shut down the last one. Its init
        // callback starts the round.
        textToSpeech = new TextToSpeech(this, this);

    }

    @Override
    public void onInit(int status) {
        // Entry point of the task loop after each resume.
        startRound();
    }

    private void startProgress() {
        // The bar runs 0→100 over the same time as the solution delay, so it is full just as
        // showSolution runs.
        progressView.setMax(100);
        progressView.setVisibility(View.VISIBLE);
        ProgressBarAnimation anim = new ProgressBarAnimation(progressView, 0, 100);
        anim.setDuration(calcSolutionDelay(item.getScore()));
        progressView.startAnimation(anim);
    }

    private void startRound() {
        // pick a task and make sure it is not the same as the previous one
        do {
            item = module.createItem();
        } while (previousTask.equals(item.getText()));
        previousTask = item.getText();

        taskView.setText(item.getText());
        // The module's zoom is scaled by 500 to give a text-zoom percentage, e.g. zoom 0.3 → 150.
        taskView.getSettings().setTextZoom((int) Math.round(module.getZoom() * 500));
        solutionView.setText("");
        startProgress();

        // QUEUE_FLUSH drops any speech still playing, such as the last solution.
        if (sound)
            textToSpeech.speak(toSpeech(item.getTextSpeech()), TextToSpeech.QUEUE_FLUSH, null);

        handler.postDelayed(this::showSolution, calcSolutionDelay(item.getScore()));
    }


    private long calcSolutionDelay(int score) {
        // Easier levels get more time: score 4 at difficulty 1 gives 4·500·3 = 6000 ms, and at
        // difficulty 3 it gives 2000 ms.
        return score * 500 * (4 - difficulty);
    }

    private void showSolution() {
        progressView.setVisibility(View.INVISIBLE);
        // Solve can call this before the bar finishes, so the running fill animation is stopped.
        if (progressView.getAnimation() != null)
            progressView.getAnimation().cancel();

        solutionView.setText(item.getSolution());
        solutionView.getSettings().setTextZoom((int) Math.round(module.getZoom() * 500));
        if (sound)
            textToSpeech.speak(toSpeech(item.getSolutionSpeech()), TextToSpeech.QUEUE_FLUSH, null);

        // Schedules the next round and closes the loop.
        handler.postDelayed(this::startRound, NEXT_TASK_DELAY_MS);
    }

    private String toSpeech(String txt) {
        // Replaces each symbol so the engine speaks the word, e.g. "3-1" becomes "3minus1".
        return txt.replace("+", "plus").replace("-", "minus");
    }

    @Override
    protected void onPause() {
        // Drops the pending round or solution so nothing runs while paused. onResume → onInit
        // starts a new round, and previousTask is kept, so the task does not repeat.
        handler.removeCallbacksAndMessages(null);
        textToSpeech.shutdown();
        super.onPause();
    }

}
