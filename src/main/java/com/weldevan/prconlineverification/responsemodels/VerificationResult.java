/*
 * Gson target whose data field holds the User from a successful answer.
 */
package com.weldevan.prconlineverification.responsemodels;

import com.weldevan.prconlineverification.models.User;

public class VerificationResult {

    private User data;

    public User getData() {
        return data;
    }
}
