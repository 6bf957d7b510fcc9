/*
 * Home screen that lists every module returned by ModulesManager as a row with an icon, name,
 * description and start button. On each resume it first shows the tutorial dialog unless the
 * "tutorial_shown" flag is set in the shared preferences, then rebuilds the list. A start press
 * plays a button animation, and only when that animation ends does it read the module stored on
 * the button and launch TrainerActivity with the module's id. A separate dialog opens from the
 * more-modules button.
 */
package de.telvavio.mathtrainer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.BaseMathTrainerModule;
import de.telvavio.mathtrainer.de.telvavio.mathtrainer.module.ModulesManager;

public class MainActivity extends AppCompatActivity {

    /**
     * TrainerActivity uses the same preference file name, so both screens read and write one
     * store.
     */
    private static final String PREFS = "TRAINER";
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        container = findViewById(R.id.container);

        findViewById(R.id.more_modules).setOnClickListener(this::onMoreModulesClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);

        final boolean tutorialShown = prefs.getBoolean("tutorial_shown", false);

        // Checked on every resume. Only the dialog's close button sets the flag, so a dialog
        // dismissed any other way shows again on the next resume.
        if (!tutorialShown)
            showTutorial();


        // onResume also runs on each return from TrainerActivity, so old rows are removed first to
        // keep the list from being added twice.
        container.removeAllViews();

        for (BaseMathTrainerModule module : ModulesManager.getModules()) {
            View row = getLayoutInflater().inflate(R.layout.row_module, null);

            ((ImageView) row.findViewById(R.id.module_img)).setImageResource(module.getIconResId());
            ((TextView) row.findViewById(R.id.module_name)).setText(module.getNameResId());
            ((TextView) row.findViewById(R.id.module_descr)).setText(module.getDescriptionResId());

            row.findViewById(R.id.module_start).setOnClickListener(this::startModule);
            // The module is kept on the button's tag so the one shared startModule handler can
            // tell which row was pressed.
            row.findViewById(R.id.module_start).setTag(R.id.tag_module, module);

            container.addView(row);
        }
    }

    private void showTutorial() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dlg_tutorial);
        dialog.show();
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
                // The flag is saved before the dialog closes, so later resumes skip the tutorial.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("tutorial_shown", true);
                editor.apply();
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }

    private void startModule(final View view) {
        // The launch waits for the press animation to end, so the animation can be seen before
        // TrainerActivity covers the screen.
        Animation press = AnimationUtils.loadAnimation(this, R.anim.buttonpress);

        press.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // A button with no module tag starts nothing.
                BaseMathTrainerModule module = (BaseMathTrainerModule) view.getTag(R.id.tag_module);
                if (module != null) {
                    Intent intent = new Intent(MainActivity.this, TrainerActivity.class);
                    // TrainerActivity reads this id in its own onResume and picks the module with
                    // the matching id.
                    intent.putExtra(Settings.MODULE_ID, module.getId());
                    startActivityForResult(intent, Settings.RC_SCORE);
                }
            }
        });
        view.startAnimation(press);
    }

    private void onMoreModulesClicked(View view) {
        // Only an information dialog; unlike the tutorial, closing it saves nothing.
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dlg_more_modules);
        dialog.show();
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }

}
