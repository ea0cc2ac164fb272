/*
 * Gson target for an error body; message stays null when the body lacks it.
 */
package com.weldevan.prconlineverification.responsemodels;

/**
 * Body of a non-2xx answer from the verification API.
 */
public class Error {

    private String message;

    public String getMessage() {
        return message;
    }
}
