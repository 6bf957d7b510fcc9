/*
 * Builds one addition or subtraction task within ten, using the same expression for the display
 * and the speech text.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import de.telvavio.mathtrainer.R;

import java.util.Random;

public class VeryEasyPlusMinusModule extends BaseMathTrainerModule {
    private static final int ID = 111;
    private Random rnd = new Random();
    @Override
    public int getId() {
        return ID;
    }
    @Override
    public int getNameResId() {
        return R.string.module_very_easy_name;
    }
    @Override
    public int getDescriptionResId() {
        return R.string.module_very_easy_descr;
    }
    @Override
    public int getIconResId() {
        return R.mipmap.module_very_easy;
    }
    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public TrainingItem createItem() {
        int a,b,score;
        String text, solution;
        // a is 1 to 5 and b is 1 to 10-a, so a+b is at most 10; e.g. a=4 allows b from 1 to 6.
        a = rnd.nextInt(5) +1;
        b = rnd.nextInt(10-a) + 1;
        // Subtraction is only used when b>=a, so b-a is 0 or more; e.g. b=6 and a=4 give "6-4"
        // with solution 2.
        if (!rnd.nextBoolean() && b>=a) {
            text = b+"-"+a;
            solution = ""+(b-a);
        } else {
            text = a+"+"+b;
            solution = ""+(a+b);
        }
        // A 1 in either operand lowers the score from 8 to 6.
        if (a==1 || b==1)
            score=6;
        else
            score = 8;

        return new TrainingItem(text+"=", solution, text, solution, score);
    }
}
