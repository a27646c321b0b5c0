/*
 * Holds one tip's text; without an argument the text is empty.
 */
package com.galreria.boats.question;

public class Tip {
    private String tip;

    public Tip() {
        this("");
    }

    public Tip(String tip){
        this.tip = tip;
    }

    public String getTip(){
        return tip;
    }
}
