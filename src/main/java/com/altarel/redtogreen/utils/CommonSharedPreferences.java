/*
 * Stores and reads single string values in the private SharedPreferences file named by
 * MyPREFERENCES. Each value has a key constant and a save/get pair. Every helper opens the file
 * from the given Context and caches it in the static sharedpreferences field. It then either
 * writes one key with apply or reads one key with an empty-string default. No call order is
 * needed: a get before any save simply returns "".
 */
package com.altarel.redtogreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedPreferences {


    //login
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * The string values, not the constant names, are the stored keys; every shown value is
     * distinct, so no two helpers overwrite each other, and changing a value strands data saved
     * under the old key.
     */
    public static final String think_tool = "l_email";
    public static final String login_name = "l_name";
    public static final String login_id = "l_id";
    public static final String login_image = "l_image";
    public static final String talk_tool = "no";
    public static final String do_tool = "pswd";
    public static final String imagn_tool = "address";
    public static final String l_phone="phone";
    public static final String badge="badge";
    public static final String cur_date="date";

    /**
     * Key "sign" is what the save and get auto phone helpers use.
     */
    public static final String auto_phone="sign";

    /**
     * Every helper call overwrites this with the file it just opened, and no helper reads it
     * before reassigning, so it carries nothing from one call to the next.
     */
    public static SharedPreferences sharedpreferences;

    public static void save_l_name(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(login_name, name);

        // apply updates the in-memory values at once, so a following get_l_name sees the new name,
        // while the disk write runs in the background with no result or error to check.
        editor.apply();
    }
    public static String get_l_name(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Returns "" when no name has been saved, so callers cannot tell an unset value from one
        // saved as an empty string.
        return sharedpreferences.getString(login_name, "");
    }

    /**
     * Stored under the key "l_email".
     */
    public static void save_think(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(think_tool, name);

        editor.apply();
    }
    public static String get_think(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(think_tool, "");
    }

    public static void save_l_id(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(login_id, name);

        editor.apply();
    }
    public static String get_l_id(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(login_id, "");
    }


    /**
     * Stored under the key "no" held by talk_tool.
     */
    public static void save_talk(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(talk_tool, name);

        editor.apply();
    }
    public static String get_talk(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(talk_tool, "");
    }
    /**
     * Stored under the key "pswd".
     */
    public static void save_do(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(do_tool, name);

        editor.apply();
    }
    public static String get_do(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(do_tool, "");
    }
    /**
     * Stored under the key "address".
     */
    public static void save_imagn(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(imagn_tool, name);

        editor.apply();
    }
    public static String get_imagn(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(imagn_tool, "");
    }

    /**
     * Stored under the key "sign", the value of auto_phone.
     */
    public static void save_auto_phone(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(auto_phone, name);

        editor.apply();
    }
    public static String get_auto_phone(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(auto_phone, "");
    }



    public static void save_phone(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(l_phone, name);

        editor.apply();
    }
    public static String get_phone(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(l_phone, "");
    }

    public static void save_badge(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The badge is kept as text; a caller that needs a number must parse it, and the ""
        // default makes Integer.parseInt throw NumberFormatException.
        editor.putString(badge, name);

        editor.apply();
    }

    public static String get_badge(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(badge, "");
    }

    public static void save_cdate(Context context, String name) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stored under the key "date" with no check on its format; whatever string is passed is
        // kept as is.
        editor.putString(cur_date, name);

        editor.apply();
    }

    public static String get_cdate(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(cur_date, "");
    }
}
