package com.altarel.redtogreen.utils;

/**
 * Holds the server root that relative file and endpoint paths are appended to; keep the trailing
 * slash.
 */
public class ApiURL {

    //Base_url
    public static final String BASE_URL = "https://backend.example/red2green/app_files/";

}
