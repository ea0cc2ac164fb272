/*
 * Holds a decoded response with a status and a nested Data object, whose profession list
 * getProfessions returns directly.
 */
package com.weldevan.prconlineverification.responsemodels;

import com.weldevan.prconlineverification.models.Profession;

import java.util.List;

public class ProfessionResult {

    private int status;
    private Data data;

    public List<Profession> getProfessions() {
        return data.professions;
    }


    public static class Data {
        List<Profession> professions;
    }
}
