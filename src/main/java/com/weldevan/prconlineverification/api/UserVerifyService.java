/*
 * Declares the single form-encoded POST to verify/, which sends a license id as field lic_no and
 * yields a VerificationResult.
 */
package com.weldevan.prconlineverification.api;

import com.weldevan.prconlineverification.responsemodels.VerificationResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserVerifyService {
    @FormUrlEncoded
    @POST("verify/")
    Call<VerificationResult> verifyUser(@Field("lic_no") String id);
}
