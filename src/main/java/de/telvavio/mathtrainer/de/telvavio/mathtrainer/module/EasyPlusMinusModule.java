/*
 * Builds one addition or subtraction task within twenty per call, using the same plain expression
 * for the display and the speech text.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import de.telvavio.mathtrainer.R;

import java.util.Random;

public class EasyPlusMinusModule  extends BaseMathTrainerModule {
    private static final int ID = 3245;
    private Random rnd = new Random();
    @Override
    public int getId() {
        return ID;
    }
    @Override
    public int getNameResId() {
        return R.string.module_easy_name;
    }
    @Override
    public int getDescriptionResId() {
        return R.string.module_easy_descr;
    }
    @Override
    public int getIconResId() {
        return R.mipmap.module_easy;
    }
    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public TrainingItem createItem() {
        int a,b,score;
        String text, solution;
        // a runs from 1 to 10 and b from 1 to 20-a, so a+b never exceeds 20; e.g. a=7 allows b
        // from 1 to 13.
        a = rnd.nextInt(10) +1;
        b = rnd.nextInt(20-a) + 1;
        // Subtraction is only taken when b>=a, so b-a is never negative; otherwise the pair is
        // added.
        if (!rnd.nextBoolean() && b>=a) {
            text = b+"-"+a;
            solution = ""+(b-a);
        } else {
            text = a+"+"+b;
            solution = ""+(a+b);
        }

        // A 1 in either operand lowers the score from 10 to 8.
        if (a==1 || b==1)
            score=8;
        else
            score = 10;

        return new TrainingItem(text+"=", solution, text, solution,score);
    }
}
