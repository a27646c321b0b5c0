/*
 * Serves the questions held in this list in random order, never repeating one until all have been
 * asked. Then it starts a new round. ask shuffles the whole list and takes its first element until
 * it finds one not yet recorded. It then numbers that question and records it. reset, or a
 * finished round, clears the record.
 */
package com.galreria.boats.question;

import java.util.ArrayList;
import java.util.Collections;

public class Questions extends ArrayList<Question> {

    // holds questions already asked
    private ArrayList<Question> askedQuestions;

    public Questions() {}

    public void shuffle(){
        Collections.shuffle(this);
    }

    private Question randomQuestion(){
        this.shuffle();
        return this.get(0);
    }

    public void reset(){
        askedQuestions = new ArrayList<Question>();
    }

    public Question ask(){
        if(askedQuestions == null)
            askedQuestions = new ArrayList<Question>();
        if(this.size() == 0)
            return null;
        if(this.size() == askedQuestions.size()){

            reset();

        }
        Question question;
        do{
            question = randomQuestion();
        } while( (question == null) || askedQuestions.contains(question));
        // Numbers count from 1 within a round: with two questions already asked, the next one gets
        // number 3.
        question.setNumber(askedQuestions.size() + 1);
        askedQuestions.add(question);
        return question;
    }

    public int howManyAsked(){
        return askedQuestions != null ? askedQuestions.size() : 0;
    }
}
