package com.galreria.boats.question;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Uses the same rotation as Questions: each tip is shown once per round, and show returns null
 * when there are no tips.
 */
public class Tips extends ArrayList<Tip> {

    // holds tips already shown
    private ArrayList<Tip> shownTips;

    public Tips() {}

    public void shuffle(){
        Collections.shuffle(this);
    }

    private Tip randomTip(){
        this.shuffle();
        return this.get(0);
    }

    public void reset(){
        shownTips = new ArrayList<Tip>();
    }

    public Tip show(){
        if(shownTips == null)
            shownTips = new ArrayList<Tip>();

        // if there are no tips, return null
        if(this.size() == 0)
            return null;

        // if all the tips have been shown reset the tips
        if(this.size() == shownTips.size()){
            // Every tip has been shown, so a new round starts with an empty history.
            shownTips = new ArrayList<Tip>();
        }

        Tip tip;
        do{
            tip = randomTip();
        } while( (tip == null) || shownTips.contains(tip));

        shownTips.add(tip);

        return tip;
    }

    public int howManyShown(){
        return shownTips != null ? shownTips.size() : 0;
    }
}
