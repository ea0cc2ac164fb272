/*
 * Carries one professional's record as Gson fills it from the API's JSON. @SerializedName maps the
 * snake_case keys, and profession and expired match their keys by field name.
 */
package com.weldevan.prconlineverification.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A registered professional as the verification API returns it.
 */
public class User implements Serializable {

    @SerializedName("last_name")
    private String lastName;
    @SerializedName("first_name")
    private String firstName;
    private String profession;
    /**
     * Gson leaves a field at its default when its key is absent, so this stays false and the
     * strings stay null.
     */
    private boolean expired;
    @SerializedName("photo_link")
    private String photoLink;

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getProfession() {
        return profession;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getPhotoLink() {
        return photoLink;
    }
}
