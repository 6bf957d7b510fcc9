/*
 * Generates power tasks: a single power, or the quotient, product or exponent sum of two powers of
 * one base. The result is computed with Math.pow and rounded to a whole number. The display text
 * is LaTeX in $$, and the speech text replaces each symbol with a German word.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import de.telvavio.mathtrainer.R;

import java.util.Random;

public class PowModule  extends BaseMathTrainerModule {
    private static final int ID = 3425;
    private Random rnd = new Random();
    @Override
    public int getId() {
        return ID;
    }
    @Override
    public int getNameResId() {
        return R.string.module_pow_name;
    }
    @Override
    public int getDescriptionResId() {
        return R.string.module_pow_descr;
    }
    @Override
    public TrainingItem createItem() {
        String text, solution;
        int a,b,c,d,type,score;
        a = rnd.nextInt(10) + 1;
        // Bases above 4 only get types 0 and 1, so types 2 and 3 occur only with bases 1 to 4.
        type = rnd.nextInt(a>4?2:4);

        score = 14;

        switch (type) {
            case 0:
                b = rnd.nextInt(4)+1;
                if (a==1 || b==1)
                    score=7;
                text = a+"^"+b;
                // Math.round turns the double from Math.pow into a whole-number string such as
                // "16" rather than "16.0".
                solution = ""+Math.round(Math.pow(a,b));
                break;
            case 1:
                b = rnd.nextInt(6)+2;
                // c lies from 1 to b, so b-c is never negative; e.g. 3^5 : 3^2 gives 3^3 = 27, and
                // b==c gives 1.
                c = rnd.nextInt(b)+1;
                if (a==1 || c==1 || b==c)
                    score=10;
                text = a+"^"+b+" : "+a+"^"+c;
                d = b-c;
                solution = ""+Math.round(Math.pow(a,d));
                break;
            case 2:
                b = rnd.nextInt(3)+1;
                c = rnd.nextInt(2)+1;
                if (a==1 || b==1 || c==1)
                    score=10;
                text = a+"^"+b+" \u00B7 "+a+"^"+c;
                d = b+c;
                solution = ""+Math.round(Math.pow(a,d));
                break;
            case 3:
                b = rnd.nextInt(3)+1;
                c = rnd.nextInt(3)+1;
                if (a==1 || b==1 || c==1)
                    score=10;
                text = a+"^{"+b+" + "+c+"}";
                d = b+c;
                solution = ""+Math.round(Math.pow(a,d));
                break;
            default:
                text = "";
                solution = "";

        }

        // Only the task text is wrapped in $$, and the solution stays plain digits. In speech the
        // braces of case 3 become spaces, so "2^{1 + 3}" reads as "2 hoch 1 plus 3" with extra
        // spaces.
        return new TrainingItem("$$"+text+"=$$", solution,
                text.replace("^", " hoch ").replace("+", " plus ").replace("-", " minus ").replace("\u00B7", " mal ")
                        .replace(":", " durch ").replace("{", " ").replace("}", " "), solution,score);
    }


    @Override
    public int getIconResId() {
        return R.mipmap.module_pow;
    }

    @Override
    public int getLevel() {
        return 3;
    }

    @Override
    public double getZoom() {
        // Half the base class default of 1.0.
        return 0.5;
    }
}
