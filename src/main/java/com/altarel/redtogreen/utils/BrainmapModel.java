/*
 * Holds one datte string, read and written through its getter and setter.
 */
package com.altarel.redtogreen.utils;

public class BrainmapModel {


    String datte;

    public String getDatte() {
        return datte;
    }

    public void setDatte(String datte) {
        this.datte = datte;
    }
}
