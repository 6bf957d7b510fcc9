/*
 * Creates fraction addition or subtraction tasks from a fixed table of ten fractions. createItem
 * picks two of them, solveAdd or solveSub scales both to the product of their denominators, and
 * cancelFraction reduces the result with calcGgt. Display strings are LaTeX wrapped in $$, while
 * toSpeech turns operands and result into German words for the speech text. Whole-number results
 * are shown without a fraction bar.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import android.util.Pair;

import de.telvavio.mathtrainer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FractionsModule extends BaseMathTrainerModule {
    private Random rnd = new Random();
    /**
     * Every entry is positive with a denominator from 2 to 5, so denominators are never zero and
     * their product is at most 25 before reducing.
     */
    private static final List<Pair<Integer,Integer>> FRACTIONS = new ArrayList<>();
    static {
        FRACTIONS.add(new Pair<Integer, Integer>(1,2));
        FRACTIONS.add(new Pair<Integer, Integer>(1,3));
        FRACTIONS.add(new Pair<Integer, Integer>(2,3));
        FRACTIONS.add(new Pair<Integer, Integer>(1,4));
        FRACTIONS.add(new Pair<Integer, Integer>(3,4));
        FRACTIONS.add(new Pair<Integer, Integer>(3,2));
        FRACTIONS.add(new Pair<Integer, Integer>(1,5));
        FRACTIONS.add(new Pair<Integer, Integer>(2,5));
        FRACTIONS.add(new Pair<Integer, Integer>(3,5));
        FRACTIONS.add(new Pair<Integer, Integer>(4,5));
    }
    @Override
    public TrainingItem createItem() {
        String text, solution, textSpeech, solutionSpeech;
        Pair<Integer,Integer> result, a, b;
        boolean add;

        // Both picks are independent, so a and b can be the same fraction.
        a = FRACTIONS.get(rnd.nextInt(FRACTIONS.size()));
        b = FRACTIONS.get(rnd.nextInt(FRACTIONS.size()));

        add = rnd.nextBoolean();
        if (add) {
            text = "\\frac{"+a.first+"}{"+a.second+"}+\\frac{"+b.first+"}{"+b.second+"}";
            result = solveAdd(a,b);
            // A whole-number result drops the fraction, e.g. 1/2+3/2 gives 8/4, reduced to 2/1 and
            // shown as 2.
            if (result.first % result.second == 0) {
                solution = "" + result.first / result.second;
            } else {
                solution = "\\frac{" + result.first + "}{" + result.second + "}";
            }
            textSpeech = toSpeech(a) + " plus " + toSpeech(b);
            solutionSpeech = toSpeech(result);
        } else {
            // der größere bruch kommt nach vorne, damit das ergebnis nicht negativ wird
            if ((float)a.first/a.second < (float)b.first/b.second) {
                // Example: 2/3 and 3/4 compare as about 0.667 < 0.75, so they are swapped and the
                // task reads 3/4 - 2/3; equal fractions are not swapped.
                Pair<Integer, Integer> temp = b;
                b = a;
                a = temp;
            }

            text = "\\frac{"+a.first+"}{"+a.second+"}-\\frac{"+b.first+"}{"+b.second+"}";
            result = solveSub(a,b);
            // Equal fractions give a zero numerator, which cancelFraction turns into 0/1 because
            // the gcd of 0 and the denominator is the denominator itself.
            if (result.first == 0) {
                solution = "0";
            } else if (result.first % result.second == 0) {
                solution = "" + result.first / result.second;
            } else {
                solution = "\\frac{"+result.first+"}{"+result.second+"}";
            }
            textSpeech = toSpeech(a) + " minus " + toSpeech(b);
            solutionSpeech = toSpeech(result);
        }

        // Every fraction task is worth a fixed 15 points.
        return new TrainingItem("$$"+text+"=$$", "$$"+solution+"$$", textSpeech, solutionSpeech,15);
    }

    /**
     * Zero and whole numbers are spoken as digits; otherwise the numerator (1 as "ein") is
     * followed by the German denominator word, e.g. 11/12 becomes "11 Zwölftel".
     */
    private String toSpeech(Pair<Integer, Integer> x) {
        String result = null;
        if (x.first == 0)
            result = "0";
        else if (x.first%x.second == 0)
            result = (x.first/x.second)+"";
        else {
            result = (x.first==1?"ein":Integer.toString(x.first)) + " ";
            if (x.second == 1)
                result += "Eintel";
            else if (x.second == 2)
                result += "Halbe";
            else if (x.second == 3)
                result += "Drittel";
            else if (x.second == 4)
                result += "Viertel";
            else if (x.second == 5)
                result += "Fünftel";
            else if (x.second == 6)
                result += "Sechstel";
            else if (x.second == 7)
                result += "Siebtel";
            else if (x.second == 8)
                result += "Achtel";
            else if (x.second == 9)
                result += "Neuntel";
            else if (x.second == 10)
                result += "Zehntel";
            else if (x.second == 12)
                result += "Zwölftel";
            else if (x.second == 15)
                result += "Fünfzehntel";
            else if (x.second == 20)
                result += "Zwanzigstel";
        }


        return result;
    }

    /**
     * Example: 3/4-2/3 uses denominator 12, giving 9-8=1 and the result 1/12.
     */
    private Pair<Integer,Integer> solveSub(Pair<Integer,Integer> a, Pair<Integer,Integer> b) {
        int commonDenominator = calcCommonDenominator(a.second,b.second);
        int anew = a.first * (commonDenominator/a.second);
        int bnew = b.first * (commonDenominator/b.second);
        return cancelFraction(new Pair<Integer, Integer>(anew-bnew, commonDenominator));
    }

    /**
     * Dividing both parts by their gcd leaves the fraction in lowest terms, with the denominator
     * staying positive.
     */
    private Pair<Integer,Integer> cancelFraction(Pair<Integer, Integer> f) {
        int ggt = calcGgt(f.first, f.second);
        return new Pair<>(f.first/ggt, f.second/ggt);
    }

    /**
     * Same scaling as solveSub but summed, e.g. 2/3+1/4 becomes 8/12+3/12 = 11/12, which is
     * already reduced.
     */
    private Pair<Integer,Integer> solveAdd(Pair<Integer,Integer> a, Pair<Integer,Integer> b) {
        int commonDenominator = calcCommonDenominator(a.second,b.second);
        int anew = a.first * (commonDenominator/a.second);
        int bnew = b.first * (commonDenominator/b.second);
        return cancelFraction(new Pair<Integer, Integer>(anew+bnew, commonDenominator));
    }

    private int calcGgt(int a, int b) {
        // a,b > 0
        int d = a, r = b;

        // ggt(0, b) = b, sonst endet die schleife nie
        if (d == 0)
            return r;

        // Euclid by repeated subtraction: with 8 and 4, d becomes 4, then r becomes 0, and 4 is
        // returned.
        while(r!=0) {
            if (d>r)
                d-=r;
            else
                r-=d;
        }

        return d;

    }

    // gemeinsamer nenner ist das produkt der nenner
    private int calcCommonDenominator(int a, int b) {
        // The product is a common denominator but not always the least one; cancelFraction reduces
        // afterwards, e.g. 1/2+1/2 gives 4/4 and then 1/1.
        return a*b;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.module_fractions_desc;
    }

    @Override
    public int getNameResId() {
        return R.string.module_fractions;
    }

    @Override
    public int getId() {
        return 222;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.module_fractions;
    }

    @Override
    public int getLevel() {
        return 4;
    }

    @Override
    public double getZoom() { return 0.5; }
}
