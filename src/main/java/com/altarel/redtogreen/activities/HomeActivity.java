package com.altarel.redtogreen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.altarel.redtogreen.R;

/**
 * The start screen. Each control carries in its tag the extra that the screen it opens reads:
 * "index" for the mood ("0" green, "1" red) and "type" for the tool category.
 */
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
    public void mood(View view)
    {
        // A tag that is not a String throws ClassCastException here; a control with no tag sends a
        // null "index".
        startActivity(new Intent(this,ChooseAvatarActivity.class).putExtra("index",(String) view.getTag()));
    }
    public void tools(View view)
    {
        startActivity(new Intent(this,FetchToolActivity.class).putExtra("type",(String) view.getTag()));
    }
    public void reports(View view)
    {
        // Reports take no extra; the client id travels in the request body instead.
        startActivity(new Intent(this,ViewBrainmapReportActivity.class));
    }
}
