/*
 * Shows the client's brainmap history in two steps over Volley POST requests. onCreate makes the
 * request queue and at once calls fetch_brainmap, which sends the stored client id and fills the
 * AnimatedRecyclerView with one BrainmapModel per date the server returns. fetch_full sends that
 * id with one date and shows the day's entries as text in a PrettyDialog. Both fetches share the
 * queue and the dialog field, which each request replaces with its own progress spinner and
 * dismisses in both of its listeners. Every failure, whether an answer without success "1" or a
 * network error, ends in the same "Not Found" toast.
 */
package com.altarel.redtogreen.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.altarel.redtogreen.R;
import com.altarel.redtogreen.utils.ApiURL;
import com.altarel.redtogreen.utils.BrainmapAdapter;
import com.altarel.redtogreen.utils.BrainmapModel;
import com.altarel.redtogreen.utils.CommonSharedPreferences;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the dates of the client's brainmap reports; tapping a date (BrainmapAdapter) shows that
 * day's entries.
 */
public class ViewBrainmapReportActivity extends AppCompatActivity {
    /**
     * The progress spinner of the latest request. The tests poll isShowing on it to know when a
     * request has ended.
     */
    AlertDialog dialog;
    BrainmapAdapter adapter;
    /**
     * Holds one model per date. It is cleared and refilled on each successful list load, and the
     * adapter is built over this same list.
     */
    ArrayList<BrainmapModel> modelArrayList;
    /**
     * Created in onCreate before the first fetch adds to it, and stopped in onDestroy so its
     * dispatchers end with the screen.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_brainmap_report);
        modelArrayList = new ArrayList<>();
        // Must follow the queue's creation, because fetch_brainmap adds its request to
        // requestQueue straight away.
        requestQueue= Volley.newRequestQueue(this);
        fetch_brainmap();
    }
    public void back(View view)
    {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
    public void fetch_brainmap()
    {
        // A new spinner per call. The listeners below dismiss whatever the field holds when the
        // answer arrives.
        dialog=new SpotsDialog(this);
        dialog.show();
        // getParams below gives the form fields, which Volley sends as the POST body. The
        // listeners run on the main thread, so they can touch views directly.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiURL.BASE_URL+"fetch_brainmap.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The spinner is dismissed before parsing, so malformed JSON, which is only
                // printed below, still leaves the screen usable.
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // A missing "success" key throws JSONException. That lands in the catch, with
                    // no toast and the list left as it was.
                    String status=jsonObject.getString("success");
                    if (status.equals("1"))
                    {
                        // Cleared first so that loading again replaces the rows instead of
                        // appending duplicates.
                        modelArrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            BrainmapModel model = new BrainmapModel();
                            // "datte" is the field name the server uses for the date. The same
                            // string is later sent back as fetch_full's datte.
                            model.setDatte(jsonArray.getJSONObject(i).getString("datte"));
                            modelArrayList.add(model);
                        }
                        adapter = new BrainmapAdapter(getApplicationContext(),modelArrayList,ViewBrainmapReportActivity.this);
                        // The list view is looked up only once data has arrived. A load that fails
                        // leaves any earlier adapter in place.
                        AnimatedRecyclerView androidRV = findViewById(R.id.rec);
                        androidRV.setAdapter(adapter);
                        // Replays the list's layout animation for the rows just bound.
                        androidRV.scheduleLayoutAnimation();
                    }
                    else {
                        // Any status other than "1", for example a client with no logged entries,
                        // gets the same text as a network failure.
                        Toast.makeText(ViewBrainmapReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers connection errors, timeouts and error HTTP statuses. The spinner closes
                // here too, or it would spin forever.
                dialog.dismiss();
                Log.i("er","Error :"+error.toString());
                Toast.makeText(ViewBrainmapReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // Every report is scoped to the id kept in CommonSharedPreferences. Without a
                // stored id, this field carries whatever get_l_id returns.
                map.put("client_id", CommonSharedPreferences.get_l_id(getApplicationContext()));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Loads the report of one date and shows its entries, one line each.
     */
    public void fetch_full(final String datte)
    {
        // This replaces the field, so a date tapped while the list is still loading leaves the
        // field on this newer spinner.
        dialog=new SpotsDialog(this);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiURL.BASE_URL+"fetch_full_brainmap.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String status=jsonObject.getString("success");
                    if (status.equals("1"))
                    {
                        StringBuilder report=new StringBuilder();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each entry becomes one line of slot, time, mood and avatar id joined
                            // by " | ". For example, slot 08:00 AM, mood happy and avatar L1 give
                            // "08:00 AM | <time> | happy | L1".
                            report.append(object.getString("time_slot")).append(" | ").append(object.getString("timee"))
                                    .append(" | ").append(object.getString("mood")).append(" | ").append(object.getString("avtar_id")).append("\n");
                        }
                        // Declared final so the OK callback can dismiss it.
                        final PrettyDialog pDialog = new PrettyDialog(ViewBrainmapReportActivity.this);
                        // trim drops the newline after the last line. The dialog is titled with
                        // the date exactly as it was passed in.
                        pDialog
                                .setTitle(datte)
                                .setMessage(report.toString().trim())
                                .setAnimationEnabled(true)
                                .setIcon(R.drawable.smile)
                                .setIconTint(R.color.red)
                                .addButton(
                                        "OK",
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
                    else {
                        // Reached when the server has no entries for that date or does not answer
                        // "1".
                        Toast.makeText(ViewBrainmapReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.i("er","Error :"+error.toString());
                Toast.makeText(ViewBrainmapReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("client_id", CommonSharedPreferences.get_l_id(getApplicationContext()));
                // The date is sent back verbatim, so it must be in the same format the list load
                // returned.
                map.put("datte",datte);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
