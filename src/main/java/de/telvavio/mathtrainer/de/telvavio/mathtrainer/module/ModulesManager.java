/*
 * Registers one instance of each of the seven modules once, at class load, in a fixed order;
 * getModules hands out that same mutable list, so all callers share these instances.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

import java.util.ArrayList;
import java.util.List;

public class ModulesManager {
    private static final List<BaseMathTrainerModule> LIST = new ArrayList<>();
    static {
        LIST.add(new VeryEasyPlusMinusModule());
        LIST.add(new EasyPlusMinusModule());
        LIST.add(new MultiplyModule());
        LIST.add(new PowModule());
        LIST.add(new Multiply2Module());
        LIST.add(new NegativeNumbersModule());
        LIST.add(new FractionsModule());
    }

    public static List<BaseMathTrainerModule> getModules() {
        return LIST;
    }
}
