package com.weldevan.prconlineverification.common;

/**
 * All constants should go here
 */
public class Constant {
    /**
     * Must end with a slash, or Retrofit rejects it as a base URL.
     */
    public static final String API_URL = "https://api.license-check.example/api/v1/";
}
