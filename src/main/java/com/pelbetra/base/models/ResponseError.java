package com.pelbetra.base.models;

import com.google.gson.Gson;

/**
 * An error body of the API.
 */
public class ResponseError {
    private static Gson gson;

    public String error;

    /**
     * Sets the one Gson shared by the class; a later call replaces it.
     */
    public static void initialize(Gson gson) {
        ResponseError.gson = gson;
    }
}
