package com.altarel.redtogreen.utils;

/**
 * One tool row: its description and the unique id the server knows it by.
 */
public class ToolModel {


    /**
     * Both fields stay null until set; unique_id is held as text, not as a number.
     */
    String description,unique_id;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }
}
