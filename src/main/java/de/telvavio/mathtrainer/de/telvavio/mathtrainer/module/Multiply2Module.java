/*
 * Generates two-digit multiplication tasks at a fixed score of 20.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import de.telvavio.mathtrainer.R;

import java.util.Random;

public class Multiply2Module  extends BaseMathTrainerModule {
    private static final int ID = 234324;
    private Random rnd = new Random();
    @Override
    public int getId() {
        return ID;
    }
    @Override
    public int getNameResId() {
        return R.string.module_multiply2_name;
    }
    @Override
    public int getDescriptionResId() {
        return R.string.module_multiply2_descr;
    }
    @Override
    public int getIconResId() {
        return R.mipmap.module_multiply2;
    }
    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public TrainingItem createItem() {
        int a,b;
        String text, solution;

        // a is 11 to 19 and b is 11 to 20, so products range from 121 to 380.
        a = rnd.nextInt(9) +11;
        b = rnd.nextInt(10) + 11;
        text = a+"\u00B7"+b;
        solution = "" + a * b;

        // The middle dot appears on screen and becomes " mal " in the speech text, e.g. 12·15 is
        // spoken as "12 mal 15".
        return new TrainingItem(text+"=", solution, text.replace("\u00B7", " mal "), solution  ,20);
    }
}
