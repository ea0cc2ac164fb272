package com.weldevan.prconlineverification.common;

/**
 * All constants should go here
 */
public class Constant {
    /**
     * Must end with a slash, or Retrofit rejects it as a base URL.
     * The system property prc.api.url points the app at another server, such as the stand-in in stubs/.
     */
    public static final String API_URL = System.getProperty("prc.api.url",
            "https://api.license-check.example/api/v1/");
}
