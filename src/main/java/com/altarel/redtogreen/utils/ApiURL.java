package com.altarel.redtogreen.utils;

/**
 * Holds the server root that relative file and endpoint paths are appended to; keep the trailing
 * slash. The system property "api.base_url" points a run at another server.
 */
public class ApiURL {

    //Base_url
    public static final String BASE_URL = System.getProperty("api.base_url", "https://backend.example/red2green/app_files/");

}
