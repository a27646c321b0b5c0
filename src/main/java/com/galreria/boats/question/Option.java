package com.galreria.boats.question;

/**
 * One answer to a question, and whether it is the right one.
 */
public class Option {
    private String option;
    private boolean correct;

    public Option(String option, boolean correct) {
        this.option = option;
        this.correct = correct;
    }

    public String getOption() {
        return option;
    }

    public boolean isCorrect() {
        return correct;
    }
}
