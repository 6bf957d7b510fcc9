/*
 * Immutable value holding one task: the display text, the expected solution, their speech forms
 * and a score, all set once by the constructor and then only read through getters.
 */
package de.telvavio.mathtrainer.de.telvavio.mathtrainer.module;

public class TrainingItem {
    private String text, solution, textSpeech, solutionSpeech;
    private int score;

    /**
     * Modules pass the display text first and the speech text third.
     */
    public TrainingItem(String text, String solution, String textSpeech, String solutionSpeech, int score) {
        this.text = text;
        this.solution = solution;
        this.textSpeech = textSpeech;
        this.solutionSpeech = solutionSpeech;
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public String getSolution() {
        return solution;
    }

    public int getScore() {
        return score;
    }

    public String getTextSpeech() {
        return textSpeech;
    }

    public String getSolutionSpeech() {
        return solutionSpeech;
    }
}
