/*
 * Runs the app headlessly. It prints the module rows numbered from 1 and saves a screenshot of the
 * main screen to target/start.png. When a row is chosen, it then builds TrainerActivity from the
 * intent MainActivity asked for, prints three task/solution pairs with a screenshot after each,
 * and finally prints everything spoken. NATIVE graphics mode makes drawing produce real pixels for
 * the PNG files.
 */
package de.telvavio.mathtrainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.github.kexanie.library.MathView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Starts the app as the host would: MainActivity as the launcher, and with -Dmodule=N the start
 * button of row N, the TrainerActivity that it asks for and the speech engine's init call.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = main.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            System.out.println((i + 1) + ". " + text(row, R.id.module_name) + ": " + text(row, R.id.module_descr));
        }
        save(main, "target/start.png");

        // The row number is 1-based, matching the printed list; a value that is not an integer
        // makes parseInt throw and the test fail.
        String module = System.getProperty("module");
        if (module == null)
            return;
        container.getChildAt(Integer.parseInt(module) - 1).findViewById(R.id.module_start).performClick();
        // The start button launches only after the looper's pending work runs, so without this
        // idle no started intent would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        TrainerActivity trainer = Robolectric.buildActivity(TrainerActivity.class, intent).setup().get();
        System.out.println(text(trainer.getWindow().getDecorView(), R.id.module_name));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // TrainerActivityTest shows the first task appears only once speech reports ready, so this
        // callback is what starts the rounds.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int round = 1; round <= 3; round++) {
            if (round > 1)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("Aufgabe: " + shown(trainer, R.id.task));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Lösung:  " + shown(trainer, R.id.solution));
            // Each round overwrites the same file, so only the last round's screen remains.
            save(trainer, "target/trainer.png");
        }
        System.out.println("Gesprochen: " + speech.getSpokenTextList());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity, int id) {
        MathView view = activity.findViewById(id);
        // This returns the raw text last passed through loadDataWithBaseURL. If the view has
        // loaded nothing yet, the shadow returns null and this line throws.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view needs a nonzero laid-out size here, because createBitmap rejects a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
