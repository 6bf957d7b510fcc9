/*
 * Builds signed-integer tasks as a product, a sum or a difference, writing negative operands in
 * parentheses.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import de.telvavio.mathtrainer.R;

import java.util.Random;

public class NegativeNumbersModule extends BaseMathTrainerModule {
    private static final int ID = 33441;
    private Random rnd = new Random();
    @Override
    public int getId() {
        return ID;
    }
    @Override
    public int getNameResId() {
        return R.string.module_negative_name;
    }
    @Override
    public int getDescriptionResId() {
        return R.string.module_negative_descr;
    }
    @Override
    public int getIconResId() {
        return R.mipmap.module_negative;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public TrainingItem createItem() {
        int a,b,score;
        String text, solution;
        // a starts from 1 to 20 and b from 1 to 40-a, so their magnitudes add up to at most 40.
        a = rnd.nextInt(20) +1;
        b = rnd.nextInt(40-a) + 1;
        if (rnd.nextBoolean())
            a=-a;
        // b is negated whenever a stayed positive, so at least one operand is always negative.
        if (rnd.nextBoolean() || a>0)
            b=-b;

        // A product is only chosen when one magnitude is below 11; magnitudes above 12 are halved
        // with truncation toward zero, e.g. -25 becomes -12.
        if (rnd.nextBoolean() && (Math.abs(a)<11 || Math.abs(b)<11)) {
            if (Math.abs(a)>12)
                a/=2;
            if (Math.abs(b)>12)
                b/=2;
            text = parenthesesIfNegative(a) + "\u00B7" + parenthesesIfNegative(b);
            solution = ""+(a*b);
        } else {
            if (rnd.nextBoolean()) {
                text = parenthesesIfNegative(a) + "+" + parenthesesIfNegative(b);
                solution = "" + (a + b);
            } else {
                // The difference is written with b first, e.g. b=-7 and a=3 give "(-7)-3" with
                // solution -10.
                text = parenthesesIfNegative(b)+"-"+parenthesesIfNegative(a);
                solution = ""+(b-a);
            }
        }
        // This check runs after the sign changes, so only a positive 1 lowers the score to 8.
        if (a==1 || b==1)
            score=8;
        else
            score = 11;

        return new TrainingItem(text+"=", solution, text.replace("\u00B7", " mal "), solution, score);
    }

    private String parenthesesIfNegative(int v) {
        if( v<0)
            return "("+v+")";
        return Integer.toString(v);
    }
}
