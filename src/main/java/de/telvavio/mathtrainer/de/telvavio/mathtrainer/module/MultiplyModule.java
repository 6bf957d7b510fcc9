/*
 * Generates small multiplication-table tasks with factors from 1 to 10.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import de.telvavio.mathtrainer.R;

import java.util.Random;

public class MultiplyModule extends BaseMathTrainerModule {
    private static final int ID = 789645;
    private Random rnd = new Random();
    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int getNameResId() {
        return R.string.module_multiply_name;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.module_multiply_descr;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.module_multiply;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public TrainingItem createItem() {
        int a,b,score;
        String text, solution;

        // Both factors are drawn independently from 1 to 10, so products span 1 to 100.
        a = rnd.nextInt(10) +1;
        b = rnd.nextInt(10) + 1;
        // A factor of 1 drops the score from 12 to 5.
        if (a==1 || b==1)
            score=5;
        else
            score = 12;
        text = a+"\u00B7"+b;
        solution = "" + a * b;

        // The display shows the middle dot plus "=", the speech text says " mal " instead, and the
        // bare product serves as both the solution and the spoken solution.
        return new TrainingItem(text+"=", solution, text.replace("\u00B7", " mal "), solution ,score);
    }
}
