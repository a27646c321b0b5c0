package com.galreria.boats.question;

import java.util.ArrayList;

/**
 * A question with its options in the order they were added. Two questions are equal only when
 * they are the same object.
 */
public class Question {
    private String question;
    private ArrayList<Option> options = new ArrayList<Option>();
    private int number;

    public Question(String question) {
        this.question = question;
    }

    public void addOption(Option option) {
        options.add(option);
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
