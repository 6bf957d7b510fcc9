package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

// jedes module erzeugt typische aufgaben
public abstract class BaseMathTrainerModule {
    /**
     * Default scale 1.0; modules whose text is TeX markup return 0.5 instead.
     */
    public double getZoom() {
        return 1.0;
    }
    public abstract int getDescriptionResId();
    public abstract int getNameResId();
    public abstract int getId();
    public abstract int getIconResId();
    // diese methode erzeugt eine mathtrainer-aufgabe für diese module
    public abstract TrainingItem createItem();
    public abstract int getLevel();
}
