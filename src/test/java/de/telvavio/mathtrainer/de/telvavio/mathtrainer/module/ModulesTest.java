/*
 * Draws ITEMS items from each module and checks that the solution matches the task. For plain
 * tasks, PLAIN splits the text into operands and an operator, and the result is recomputed and
 * compared along with the speech and the score. The power and fraction modules have their own
 * TeX-style patterns. Each test also collects the operators or kinds it sees, so that across the
 * draws every expected variant must appear.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Many items of each module, as ModulesManager holds it: the shown solution must fit the shown task. */
public class ModulesTest {

    /**
     * Enough draws that every variant is expected to turn up; the set checks at the end of each
     * test depend on this.
     */
    private static final int ITEMS = 3000;
    private static final String DOT = "\u00B7";
    /**
     * An operand is an unsigned number or a negative number in parentheses, followed by +, - or
     * the dot, with a trailing "=". For example, "(-4)·7=" gives -4, dot and 7.
     */
    private static final Pattern PLAIN = Pattern.compile("(\\d+|\\(-\\d+\\))([-+" + DOT + "])(\\d+|\\(-\\d+\\))=");

    /**
     * Returns the first listed module of the given class and fails with an AssertionError if there
     * is none.
     */
    private static BaseMathTrainerModule module(Class<?> type) {
        for (BaseMathTrainerModule module : ModulesManager.getModules())
            if (type.isInstance(module))
                return module;
        throw new AssertionError(type);
    }

    /** Checks a task "a op b=" and its speech; returns {a, b, result, score} and adds the operator to ops. */
    private static int[] plain(TrainingItem item, Set<String> ops) {
        Matcher m = PLAIN.matcher(item.getText());
        assertTrue(item.getText(), m.matches());
        int a = Integer.parseInt(m.group(1).replaceAll("[()]", ""));
        int b = Integer.parseInt(m.group(3).replaceAll("[()]", ""));
        String op = m.group(2);
        ops.add(op);
        // For example, "(-4)·7=" gives -4 · 7 = -28, which must equal the solution text.
        int result = op.equals("+") ? a + b : op.equals("-") ? a - b : a * b;
        assertEquals(item.getText(), Integer.toString(result), item.getSolution());
        // The spoken task is the text without "=" and with the dot as " mal ", so "3·4=" is spoken
        // "3 mal 4".
        assertEquals(item.getText().replace("=", "").replace(DOT, " mal "), item.getTextSpeech());
        assertEquals(item.getSolution(), item.getSolutionSpeech());
        return new int[]{a, b, result, item.getScore()};
    }

    /** Sums up to the limit and never negative differences, with the lower score when an operand is 1. */
    private static void plusMinus(Class<?> type, int limit, int scoreWithOne, int score) {
        Set<String> ops = new HashSet<>();
        for (int i = 0; i < ITEMS; i++) {
            int[] t = plain(module(type).createItem(), ops);
            // Both operands are at least 1 and the result is not negative. The operands' sum stays
            // within the limit for minus tasks as well as plus tasks.
            assertTrue(t[0] >= 1 && t[1] >= 1 && t[2] >= 0 && t[2] <= limit && t[0] + t[1] <= limit);
            assertEquals(t[0] == 1 || t[1] == 1 ? scoreWithOne : score, t[3]);
        }
        assertEquals(Set.of("+", "-"), ops);
    }

    @Test
    public void veryEasyPlusMinusUpTo10() {
        plusMinus(VeryEasyPlusMinusModule.class, 10, 6, 8);
    }

    @Test
    public void easyPlusMinusUpTo20() {
        plusMinus(EasyPlusMinusModule.class, 20, 8, 10);
    }

    /** Products of a in low..highA and b in low..highB, with the lower score when a factor is 1. */
    private static void times(Class<?> type, int low, int highA, int highB, int scoreWithOne, int score) {
        Set<String> ops = new HashSet<>();
        for (int i = 0; i < ITEMS; i++) {
            int[] t = plain(module(type).createItem(), ops);
            assertTrue(t[0] >= low && t[0] <= highA && t[1] >= low && t[1] <= highB);
            assertEquals(t[0] == 1 || t[1] == 1 ? scoreWithOne : score, t[3]);
        }
        assertEquals(Set.of(DOT), ops);
    }

    @Test
    public void multiplyIsTheTimesTable() {
        times(MultiplyModule.class, 1, 10, 10, 5, 12);
    }

    @Test
    public void multiply2Is11To19Times11To20() {
        // Both scores are 20, and since factors start at 11, a factor of 1 cannot occur.
        times(Multiply2Module.class, 11, 19, 20, 20, 20);
    }

    @Test
    public void negativeNumbersHaveANegativeOperandInParentheses() {
        Set<String> ops = new HashSet<>();
        for (int i = 0; i < ITEMS; i++) {
            int[] t = plain(module(NegativeNumbersModule.class).createItem(), ops);
            // At least one operand is negative, while operator and score still follow the plain
            // rules.
            assertTrue(t[0] < 0 || t[1] < 0);
            assertEquals(t[0] == 1 || t[1] == 1 ? 8 : 11, t[3]);
        }
        assertEquals(Set.of("+", "-", DOT), ops);
    }

    @Test
    public void powersAndProductsAndQuotientsOfPowers() {
        // This matches "$$2^3=$$" or a product or quotient of two powers with the same base. For
        // example, "$$2^5 : 2^3=$$" gives exponent 5 - 3 = 2, so the solution is "4".
        Pattern power = Pattern.compile("\\$\\$(\\d+)\\^(\\d+)(?: ([:" + DOT + "]) (\\d+)\\^(\\d+))?=\\$\\$");
        // An exponent written as a sum is added up: "$$2^{3 + 4}=$$" gives 2^7 = 128.
        Pattern sum = Pattern.compile("\\$\\$(\\d+)\\^\\{(\\d+) \\+ (\\d+)\\}=\\$\\$");
        Map<String, String> words = Map.of(":", " durch ", DOT, " mal ");
        BaseMathTrainerModule module = module(PowModule.class);
        Set<String> kinds = new HashSet<>();
        for (int i = 0; i < ITEMS; i++) {
            TrainingItem item = module.createItem();
            Matcher p = power.matcher(item.getText()), s = sum.matcher(item.getText());
            int base, exponent;
            String speech;
            if (p.matches()) {
                base = Integer.parseInt(p.group(1));
                exponent = Integer.parseInt(p.group(2));
                speech = base + " hoch " + exponent;
                kinds.add(p.group(3) == null ? "^" : p.group(3));
                if (p.group(3) != null) {
                    assertEquals(p.group(1), p.group(4));
                    exponent += (p.group(3).equals(":") ? -1 : 1) * Integer.parseInt(p.group(5));
                    speech += words.get(p.group(3)) + base + " hoch " + p.group(5);
                }
            } else {
                assertTrue(item.getText(), s.matches());
                kinds.add("+");
                base = Integer.parseInt(s.group(1));
                exponent = Integer.parseInt(s.group(2)) + Integer.parseInt(s.group(3));
                speech = base + " hoch " + s.group(2) + " plus " + s.group(3);
            }
            // The exponent is never negative, so a quotient never divides by a higher power than
            // the dividend.
            assertTrue(exponent >= 0);
            // BigInteger computes the power exactly, whatever the exponent.
            assertEquals(item.getText(), BigInteger.valueOf(base).pow(exponent).toString(), item.getSolution());
            // The spoken text is compared after trimming and collapsing runs of spaces, so spacing
            // differences do not matter.
            assertEquals(speech, item.getTextSpeech().trim().replaceAll(" +", " "));
            assertEquals(item.getSolution(), item.getSolutionSpeech());
        }
        assertEquals(Set.of("^", ":", DOT, "+"), kinds);
    }

    @Test
    public void fractionsAreReducedNeverNegativeAndSpokenInWords() {
        // Both fractions in the task have single-digit numerators and denominators.
        Pattern task = Pattern.compile("\\$\\$\\\\frac\\{(\\d)\\}\\{(\\d)\\}([-+])\\\\frac\\{(\\d)\\}\\{(\\d)\\}=\\$\\$");
        Pattern solution = Pattern.compile("\\$\\$(?:(\\d+)|\\\\frac\\{(\\d+)\\}\\{(\\d+)\\})\\$\\$");
        Map<Integer, String> words = Map.of(2, "Halbe", 3, "Drittel", 4, "Viertel", 5, "Fünftel", 6, "Sechstel",
                10, "Zehntel", 12, "Zwölftel", 15, "Fünfzehntel", 20, "Zwanzigstel");
        BaseMathTrainerModule module = module(FractionsModule.class);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < ITEMS; i++) {
            TrainingItem item = module.createItem();
            Matcher t = task.matcher(item.getText()), s = solution.matcher(item.getSolution());
            assertTrue(item.getText(), t.matches());
            assertTrue(item.getSolution(), s.matches());
            int a = Integer.parseInt(t.group(1)), b = Integer.parseInt(t.group(2));
            int c = Integer.parseInt(t.group(4)), d = Integer.parseInt(t.group(5));
            int num = s.group(1) != null ? Integer.parseInt(s.group(1)) : Integer.parseInt(s.group(2));
            int den = s.group(1) != null ? 1 : Integer.parseInt(s.group(3));
            int expected = a * d + (t.group(3).equals("+") ? c * b : -c * b);
            // This checks a/b ± c/d = num/den by cross-multiplying. For example, 1/2 + 1/3 gives
            // expected = 1·3 + 1·2 = 5, and with the solution 5/6, 5·6 = 30 equals 5·2·3 = 30.
            assertEquals(item.getText() + item.getSolution(), expected * den, num * b * d);
            assertTrue(item.getText(), num >= 0);
            // A gcd of 1 means the fraction is fully reduced; a zero result passes only as "0"
            // over 1.
            assertEquals(item.getSolution(), 1, BigInteger.valueOf(num).gcd(BigInteger.valueOf(den)).intValue());
            // A denominator of 1 must appear as a whole number, never as a fraction over 1.
            assertTrue(item.getSolution(), s.group(1) != null || den > 1);
            assertEquals(item.getTextSpeech(), speech(a, b) + (t.group(3).equals("+") ? " plus " : " minus ") + speech(c, d));
            // A numerator of 1 is spoken as "ein", so 1/4 becomes "ein Viertel"; whole numbers are
            // spoken as digits.
            assertEquals(den == 1 ? Integer.toString(num) : (num == 1 ? "ein" : num) + " " + words.get(den), item.getSolutionSpeech());
            assertEquals(15, item.getScore());
            // This records 0 for a zero result and the denominator otherwise, so the check below
            // needs zero, whole-number and twentieths results to have occurred.
            seen.add(num == 0 ? 0 : den);
        }
        assertTrue(seen.containsAll(Set.of(0, 1, 20)));
    }

    private static String speech(int num, int den) {
        // Covers task denominators 2 to 5 by index; indices 0 and 1 are unused.
        String[] words = {null, null, "Halbe", "Drittel", "Viertel", "Fünftel"};
        return (num == 1 ? "ein" : Integer.toString(num)) + " " + words[den];
    }
}
