/*
 * Shows the tools of one type, taken from the intent's "type" extra, lets the user add a new tool,
 * and records which tool the client picks. onCreate builds the spinner categories and calls
 * fetch_tool. fetch_tool POSTs the client id and type, fills modelArrayList with the "admin"
 * entries followed by the "client" entries, and binds a new ToolAdapter, which also receives this
 * activity. addtool opens a form whose submit calls insert_tool; after a successful insert,
 * pressing OK runs fetch_tool again. update_client_choice posts an id and, on success, saves the
 * description under the preference key for the current type, which ChooseAvatarActivity later
 * displays.
 */
package com.altarel.redtogreen.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.altarel.redtogreen.utils.CommonSharedPreferences;
import com.altarel.redtogreen.utils.ToolAdapter;
import com.altarel.redtogreen.utils.ToolModel;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchToolActivity extends AppCompatActivity {
    Intent intent;
    /**
     * Holds the progress dialog last created by fetch_tool or update_client_choice; insert_tool
     * creates none and dismisses whatever this field holds.
     */
    AlertDialog dialog;
    ToolAdapter adapter;
    /**
     * Created once in onCreate, then cleared and refilled on each successful fetch; every new
     * adapter receives this same list.
     */
    ArrayList<ToolModel>modelArrayList;
    /**
     * Category text last reported by the spinner's selection listener.
     */
    String spinnerItem;
    /**
     * Raw list of four spinner labels; a spinner position indexes into it, so position 2 gives
     * "Doing".
     */
    ArrayList categories;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_tool);
        categories=new ArrayList();
        categories.add("Thinking");
        categories.add("Talking");
        categories.add("Doing");
        categories.add("Imagning");
        modelArrayList = new ArrayList<>();
        // Kept as a field because its "type" extra is read inside every request's parameters and
        // in update_client_choice.
        intent =getIntent();
        requestQueue= Volley.newRequestQueue(this);
        // The list is loaded as soon as the screen is created, with no user action needed.
        fetch_tool();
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
    /**
     * Takes a View so it can serve as a click handler; it opens a form rather than sending
     * anything itself.
     */
    public void addtool(View v)
    {

        final View view= LayoutInflater.from(this).inflate(R.layout.layout_insert_tool,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        // The dialog is cancelable, so closing it without pressing submit sends nothing.
        final AlertDialog alertDialogAndroid = builder.create();
        alertDialogAndroid.show();
        Spinner spinner=view.findViewById(R.id.spinner);
        EditText desc=view.findViewById(R.id.desc);
        Button submit=view.findViewById(R.id.submit);
        spinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item,categories));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerItem =categories.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description shows an inline error and keeps the form open; only
                // non-empty text reaches insert_tool.
                if (desc.length()>0) {
                    insert_tool(spinnerItem,desc.getText().toString());
                    // The form closes as soon as the request is queued, before the server replies.
                    alertDialogAndroid.dismiss();
                }
                else {
                    desc.setError("Please enter description");
                }
            }
        });

    }
    /**
     * POSTs a new tool description to "insert_tool.php". Unlike the other two requests, it treats
     * a "success" of "0" as failure and any other value as success.
     */
    public void insert_tool(final String tool, final String desc)
    {

        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiURL.BASE_URL+"insert_tool.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // dismiss is called on the dialog field, which holds the dialog from the last
                // fetch or update.
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("success");
                    if (status.equals("0"))
                    {
                        final PrettyDialog pDialog = new PrettyDialog(FetchToolActivity.this);
                        pDialog
                                .setTitle("Alert")
                                .setMessage("Not Inserted")
                                .setAnimationEnabled(true)
                                .setIcon(R.drawable.sad)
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
                        final PrettyDialog pDialog = new PrettyDialog(FetchToolActivity.this);
                        pDialog
                                .setTitle("Confirmation")
                                .setMessage("Inserted successfully")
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
                                                // The list is refreshed only if the user presses OK;
                                                // cancelling the success dialog another way leaves
                                                // the old list shown.
                                                fetch_tool();
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("er","Error :"+error.toString());
                Toast.makeText(FetchToolActivity.this, "Not inserted", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The tool_name sent comes from the intent's "type" extra, not from the spinner.
                Map<String,String> map=new HashMap<>();
                map.put("client_id",CommonSharedPreferences.get_l_id(getApplicationContext()));
                map.put("tool_name",intent.getStringExtra("type"));
                map.put("description",desc);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    public void fetch_tool()
    {
        // The progress dialog is dismissed in both the success and the error listener; if the
        // reply's JSON fails to parse, it has already been dismissed before parsing starts.
        dialog=new SpotsDialog(this);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiURL.BASE_URL+"fetch_tools.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String status=jsonObject.getString("success");
                    if (status.equals("1"))
                    {
                        // The list is cleared only after a "success" of "1", so a failed fetch
                        // keeps the previous items; clearing before the refill stops a re-fetch
                        // from duplicating entries.
                        modelArrayList.clear();
                        // getJSONArray throws when the key is absent, so the reply must contain
                        // both "admin" and "client" arrays, even if they are empty.
                        JSONArray adminArray = jsonObject.getJSONArray("admin");
                        if (adminArray.length()>0)
                        {
                            for (int i=0;i<adminArray.length();i++)
                            {
                                JSONObject object = adminArray.getJSONObject(i);
                                ToolModel model = new ToolModel();
                                model.setDescription(object.getString("description"));
                                // Admin and client entries both carry the unique_id that the
                                // choice callback sends as tool_id.
                                model.setUnique_id(object.getString("unique_id"));
                                modelArrayList.add(model);
                            }
                        }
                        // Client entries are appended after the admin entries, so admin tools
                        // always come first in the list.
                        JSONArray clientArray = jsonObject.getJSONArray("client");
                        if (clientArray.length()>0)
                        {
                            for (int i=0;i<clientArray.length();i++)
                            {
                                JSONObject object = clientArray.getJSONObject(i);
                                ToolModel model = new ToolModel();
                                model.setDescription(object.getString("description"));
                                model.setUnique_id(object.getString("unique_id"));
                                modelArrayList.add(model);
                            }
                        }
                        // A new adapter is built on each fetch and given this activity, so it can
                        // reach this activity's public methods.
                        adapter = new ToolAdapter(getApplicationContext(),modelArrayList,FetchToolActivity.this);
                        AnimatedRecyclerView androidRV = findViewById(R.id.rec);
                        androidRV.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Replays the recycler's layout animation over the newly bound items.
                        androidRV.scheduleLayoutAnimation();
                    }
                    else {
                        Toast.makeText(FetchToolActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(FetchToolActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("client_id", CommonSharedPreferences.get_l_id(getApplicationContext()));
                map.put("tool_name",intent.getStringExtra("type"));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * POSTs the chosen tool id and the current type to "update_client_tool_choice.php"; desc is
     * used only locally, for saving to preferences on success.
     */
    public void update_client_choice(final String unique_id, final String desc)
    {
        dialog=new SpotsDialog(this);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiURL.BASE_URL+"update_client_tool_choice.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("success");
                    if (status.equals("1"))
                    {
                        // The type extra is compared against the exact strings "Thinking",
                        // "Talking", "Doing" and "Imagining"; at most one save runs, and a type
                        // matching none saves nothing but still shows the success toast.
                        if (intent.getStringExtra("type").equals("Thinking"))
                        {
                            CommonSharedPreferences.save_think(getApplicationContext(),desc);
                        }
                        if (intent.getStringExtra("type").equals("Talking"))
                        {
                            CommonSharedPreferences.save_talk(getApplicationContext(),desc);
                        }
                        if (intent.getStringExtra("type").equals("Doing"))
                        {
                            CommonSharedPreferences.save_do(getApplicationContext(),desc);
                        }
                        if (intent.getStringExtra("type").equals("Imagining"))
                        {
                            CommonSharedPreferences.save_imagn(getApplicationContext(),desc);
                        }
                        Toast.makeText(FetchToolActivity.this, "Inserted Successfully", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(FetchToolActivity.this, "Not inserted", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // As in the other requests, a parse failure is only logged, with no toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.i("er","Error :"+error.toString());
                Toast.makeText(FetchToolActivity.this, "Not inserted", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // The request sends only the ids and the type; the description is never sent.
                map.put("client_id",CommonSharedPreferences.get_l_id(getApplicationContext()));
                map.put("tool_id",unique_id);
                map.put("type", intent.getStringExtra("type"));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
