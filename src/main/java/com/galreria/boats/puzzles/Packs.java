/*
 * Holds one pack entry as read from the server: its id, name, price, pack type and three timestamp
 * strings, which are set but never read back here.
 */
package com.galreria.boats.puzzles;

/**
 * A puzzle pack as the server lists it; the fields follow the JSON keys.
 */
public class Packs {
    private int id;
    private String name;
    /**
     * A whole number, with no currency or unit given in this class.
     */
    private int price;
    private String created_at;
    private String updated_at;
    private String deleted_at;
    /**
     * Apart from name, the only text field that has a getter.
     */
    private String pack_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }
}
