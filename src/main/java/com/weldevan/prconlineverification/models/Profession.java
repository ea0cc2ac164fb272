/*
 * Holds one profession entry that is filled through setters. Its code is read back through
 * getProfessionCode, and toString gives its description.
 */
package com.weldevan.prconlineverification.models;

public class Profession {

    private int id;
    private int board;
    private int type;
    private String professionCode;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public void setBoard(int board) {
        this.board = board;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProfessionCode() {
        return professionCode;
    }

    public void setProfessionCode(String professionCode) {
        this.professionCode = professionCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The spinner's ArrayAdapter shows each profession by its description.
     */
    @Override
    public String toString() {
        // This text is the label a list row shows, so description must be set before the entry is
        // shown.
        return description;
    }
}
