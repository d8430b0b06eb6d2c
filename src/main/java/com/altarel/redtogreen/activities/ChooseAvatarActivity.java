/*
 * Lets the user pick an avatar for a mood and posts that pick to a server, along with the current
 * date, time and time slot. onCreate reads the "index" extra. A value of "0" shows ten green
 * images and sets the mood to happy; any other value shows twelve red images and sets it to sad.
 * onCreate also captures the date, time and slot once. Each image click stores an avatar code in
 * avatar_id and calls sure; confirming there runs submit_avatar, whose request reads the shared
 * fields mood, currentDate, time, slot, index and avatar_id. A success reply shows the saved
 * think, talk, do and imagine tool texts, then leads to HomeActivity.
 */
package com.altarel.redtogreen.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.altarel.redtogreen.R;
import com.altarel.redtogreen.utils.ApiURL;
import com.altarel.redtogreen.utils.CommonSharedPreferences;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAvatarActivity extends AppCompatActivity {
    Intent intent;
    AlertDialog dialog;
    /**
     * Image views for the selectable avatars; i11 and i12 are only shown for the red set.
     */
    ImageView i1,i2,i3,i4,i5,i6,i7,i8,i9,i10,i11,i12;
    /**
     * Raw "index" extra; "0" selects the green set, and the same string is posted as the intensity
     * parameter.
     */
    String index;
    /**
     * avatar_id is null until an image is clicked and is overwritten by each later click; mood is
     * fixed in onCreate.
     */
    String avatar_id,mood;
    /**
     * slot starts empty and stays empty when the hour is outside 8 to 21; currentDate and time are
     * captured once in onCreate, not at submit time.
     */
    String slot="",currentDate,time;
    TextView tvdata;
    /**
     * Created in onCreate and stopped in onDestroy; every submission goes through this one queue.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_avatar);
        i1=findViewById(R.id.i1);
        i2=findViewById(R.id.i2);
        i3=findViewById(R.id.i3);
        i4=findViewById(R.id.i4);
        i5=findViewById(R.id.i5);
        i6=findViewById(R.id.i6);
        i7=findViewById(R.id.i7);
        i8=findViewById(R.id.i8);
        i9=findViewById(R.id.i9);
        i10=findViewById(R.id.i10);
        i11=findViewById(R.id.i11);
        i12=findViewById(R.id.i12);
        intent=getIntent();
        // The queue must exist before any click can reach submit_avatar.
        requestQueue= Volley.newRequestQueue(this);
        // The caller must supply this extra: getStringExtra returns null when it is absent, and
        // the index.equals calls below would then throw.
        index=intent.getStringExtra("index");
        tvdata=findViewById(R.id.data);
        if (index.equals("0"))
        {
            mood="happy";
            // GONE removes the two extra images from the layout, so they take no space and cannot
            // be clicked in the green set.
            i11.setVisibility(View.GONE);
            i12.setVisibility(View.GONE);
            i1.setBackground(getResources().getDrawable(R.drawable.green_one));
            i2.setBackground(getResources().getDrawable(R.drawable.green_two));
            i3.setBackground(getResources().getDrawable(R.drawable.green_three));
            i4.setBackground(getResources().getDrawable(R.drawable.green_four));
            i5.setBackground(getResources().getDrawable(R.drawable.green_five));
            i6.setBackground(getResources().getDrawable(R.drawable.green_six));
            i7.setBackground(getResources().getDrawable(R.drawable.green_svn));
            i8.setBackground(getResources().getDrawable(R.drawable.green_eight));
            i9.setBackground(getResources().getDrawable(R.drawable.green_nine));
            i10.setBackground(getResources().getDrawable(R.drawable.green_ten));
        }else {
            // Visibility is set explicitly in both branches, so the layout's default visibility
            // does not decide which images appear.
            i11.setVisibility(View.VISIBLE);
            i12.setVisibility(View.VISIBLE);
            mood="sad";
            i1.setBackground(getResources().getDrawable(R.drawable.red_one));
            i2.setBackground(getResources().getDrawable(R.drawable.red_two));
            i3.setBackground(getResources().getDrawable(R.drawable.red_three));
            i4.setBackground(getResources().getDrawable(R.drawable.red_four));
            i5.setBackground(getResources().getDrawable(R.drawable.red_five));
            i6.setBackground(getResources().getDrawable(R.drawable.red_six));
            i7.setBackground(getResources().getDrawable(R.drawable.red_svn));
            i8.setBackground(getResources().getDrawable(R.drawable.red_eight));
            i9.setBackground(getResources().getDrawable(R.drawable.red_nine));
            i10.setBackground(getResources().getDrawable(R.drawable.red_ten));
            i11.setBackground(getResources().getDrawable(R.drawable.red_elevn));
            i12.setBackground(getResources().getDrawable(R.drawable.red_twelve));
        }
        Date c = Calendar.getInstance().getTime();
        // Day-month-year with two-digit day and month and a four-digit year, in the device's
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = df.format(c);
        Calendar calendar = Calendar.getInstance();
        // 24-hour clock, so a quarter past two in the afternoon is formatted as "14:15".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        time = simpleDateFormat.format(calendar.getTime());
        tvdata.setText("Data session:"+currentDate+" | "+time);

        // two-hour time slot the current hour falls into
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        String sTime = hourFormat.format(calendar.getTime());
        // Parsing the two-digit "HH" text gives 0 to 23; for example "09" becomes 9, which falls
        // in the "08:00 AM" slot.
        int hour=Integer.parseInt(sTime);
        // Only hours 8 through 21 map to a slot label; other hours send an empty slot. Each label
        // names the start of its two-hour window; for example, 15 maps to "02:00 PM".
        if(hour>=8 && hour<10){
            slot="08:00 AM";
        }
        else if(hour>=10 && hour<12){
            slot="10:00 AM";
        }
        else if(hour>=12 && hour<14){
            slot="12:00 PM";
        }
        else if(hour>=14 && hour<16){
            slot="02:00 PM";
        }
        else if(hour>=16 && hour<18){
            slot="04:00 PM";
        }
        else if(hour>=18 && hour<20){
            slot="06:00 PM";
        }
        else if(hour>=20 && hour<22){
            slot="08:00 PM";
        }
        i1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i1 sends L1 whichever set is shown.
                avatar_id="L1";
                sure(index);
            }
        });
        i2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes depend on the set: green i2 to i4 send M1 to M3 and green i5 and i6 send
                // L2 and L3, while red i2 to i4 send L2 to L4 and red i5 and i6 send M1 and M2.
                if (index.equals("0")) {
                    avatar_id = "M1";
                }else {
                    avatar_id="L2";
                }
                sure(index);
            }
        });
        i3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index.equals("0")) {
                    avatar_id = "M2";
                }else {
                    avatar_id="L3";
                }
                sure(index);
            }
        });
        i4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index.equals("0")) {
                    avatar_id = "M3";
                }else {
                    avatar_id="L4";
                }
                sure(index);
            }
        });
        i5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index.equals("0")) {
                    avatar_id = "L2";
                }else {
                    avatar_id="M1";
                }
                sure(index);
            }
        });
        i6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index.equals("0")) {
                    avatar_id = "L3";
                }else {
                    avatar_id="M2";
                }
                sure(index);
            }
        });
        i7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i7 and i8 send H1 and H2 in both sets.
                avatar_id="H1";
                sure(index);
            }
        });
        i8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_id="H2";
                sure(index);
            }
        });
        i9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is negated here: the red set sends H3 and the green set sends H4.
                if (!index.equals("0")) {
                    avatar_id="H3";
                }else {
                    avatar_id="H4";
                }
                sure(index);
            }
        });
        i10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Green sends H3 and red sends H4, the reverse of i9.
                if (index.equals("0")) {
                    avatar_id = "H3";
                }else {
                    avatar_id="H4";
                }
                sure(index);

            }
        });
        i11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The green branch cannot be reached by touch because i11 is GONE in that set, so
                // in practice only H5 is sent.
                if (index.equals("0")) {
                    avatar_id = "H4";
                }else {
                    avatar_id="H5";
                }
                sure(index);
            }
        });
        i12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the red set assigns H6; in the green set avatar_id keeps its previous
                // value, but i12 is hidden there.
                if (!index.equals("0")) {
                    avatar_id = "H6";
                }
                sure(index);
            }
        });

    }
    /**
     * Shows a two-button confirmation; nothing is sent until Submit is pressed, and Cancel only
     * closes the dialog, leaving avatar_id as set for the next click to overwrite.
     */
    public void sure(String index)
    {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setTitle("Confirm")
                .setMessage("Are you sure you want to select this avatar and submit data?")
                .setAnimationEnabled(true)
                .setIcon(R.drawable.smile)
                .setIconTint(R.color.red)
                .addButton(
                        "Submit",
                        android.R.color.white,
                        R.color.red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                            // The request is queued asynchronously, so the confirmation closes
                            // immediately while the progress dialog from submit_avatar stays up.
                            submit_avatar();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        "Cancel",
                        android.R.color.white,
                        R.color.red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }
    public void submit_avatar()
    {
        // A new progress dialog is stored in the field so that both the success and the error
        // listener can dismiss it.
        dialog=new SpotsDialog(this);
        dialog.show();
        // POSTs form parameters to BASE_URL plus "insert_brainmap.php" and expects a JSON object
        // with a "success" field in reply.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiURL.BASE_URL+"insert_brainmap.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A missing "success" key or a non-JSON body throws JSONException, which the
                    // catch below reports as a failed submission.
                    String status=jsonObject.getString("success");
                    if (status.equals("1"))
                    {
                        // The view is inflated with no parent, and the dialog stays cancelable, so
                        // the user can dismiss it without pressing OK and remain on this screen.
                        final View view= LayoutInflater.from(ChooseAvatarActivity.this).inflate(R.layout.layout_show_tool,null);
                        AlertDialog.Builder builder=new AlertDialog.Builder(ChooseAvatarActivity.this);
                        builder.setView(view);
                        builder.setCancelable(true);
                        AlertDialog alertDialog=builder.create();
                        alertDialog.show();
                        TextView think=view.findViewById(R.id.think);
                        TextView talk=view.findViewById(R.id.talk);
                        TextView doo=view.findViewById(R.id.doo);
                        TextView imagn=view.findViewById(R.id.imagn);
                        // These four texts come from CommonSharedPreferences, where
                        // FetchToolActivity's update_client_choice stores the chosen tool
                        // description for each type.
                        think.setText(CommonSharedPreferences.get_think(getApplicationContext()));
                        talk.setText(CommonSharedPreferences.get_talk(getApplicationContext()));
                        doo.setText(CommonSharedPreferences.get_do(getApplicationContext()));
                        imagn.setText(CommonSharedPreferences.get_imagn(getApplicationContext()));
                        Button button=view.findViewById(R.id.ok);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // HomeActivity is started first, then finish removes this screen
                                // from the back stack.
                                startActivity(new Intent(getApplicationContext(),HomeActivity.class));
                                finish();

                            }
                        });
                    }
                    else {
                        Toast.makeText(ChooseAvatarActivity.this, "Data not Submitted.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChooseAvatarActivity.this, "Data not Submitted.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.i("er","Error :"+error.toString());
                Toast.makeText(ChooseAvatarActivity.this, "Data not Submitted.", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so it reads the field values
                // current at send time; the keys are sent exactly as spelled, including "datte",
                // "timee" and "avtar_id".
                Map<String,String> map=new HashMap<>();
                map.put("unique_id",CommonSharedPreferences.get_l_id(getApplicationContext()));
                map.put("mood",mood);
                map.put("datte",currentDate);
                map.put("timee",time);
                map.put("time_slot",slot);
                map.put("intensity",index);
                // The frequency parameter is always the literal text "frequency".
                map.put("frequency","frequency");
                map.put("avtar_id",avatar_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Takes a View so it can serve as a click handler; it closes this screen without submitting.
     */
    public void back(View view)
    {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the activity is destroyed.
        requestQueue.stop();
    }
}
