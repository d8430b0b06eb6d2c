/*
 * Shows a RecyclerView list of BrainmapModel entries, one row per entry, with each row displaying
 * the entry's datte text. Rows are inflated from layout_brainmap_report. Binding sets the text and
 * a click listener that hands the clicked entry's datte to fetch_full on the
 * ViewBrainmapReportActivity passed to the constructor. The list is held by reference, so the item
 * count follows its current size.
 */
package com.altarel.redtogreen.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altarel.redtogreen.R;
import com.altarel.redtogreen.activities.ViewBrainmapReportActivity;

import java.util.ArrayList;

public class BrainmapAdapter extends RecyclerView.Adapter<BrainmapAdapter.MyViewHolder> {

    Context context;
    Activity activity;
    private ArrayList<BrainmapModel> reports;

    String category,order;
    Animation animation;
    ViewBrainmapReportActivity viewBrainmapReportActivity;
    /**
     * Position of the row most recently tapped, shared by all rows; the click handler writes it
     * just before reading the entry it points to.
     */
    int index;

    TextView amountView;

    public BrainmapAdapter(Context context, ArrayList<BrainmapModel> reports, ViewBrainmapReportActivity viewBrainmapReportActivity) {
        this.context = context;
        this.reports = reports;
        this. viewBrainmapReportActivity = viewBrainmapReportActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brainmap_report, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The listener captures the position given at bind time; with three entries, tapping the
        // second row sets index to 1 and passes reports.get(1).getDatte() to fetch_full.
        holder.tvdesc.setText(reports.get(position).getDatte());
        holder.tvdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = position;

                viewBrainmapReportActivity.fetch_full(reports.get(index).getDatte());

            }
        });

    }



    @Override
    public int getItemCount() {
        return reports.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvPhone, tvBy, tvdesc,tvdate;
        ImageView imgDelete, imgEdit;
        LinearLayout linearLayout;
        Button button;
        RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);

            //Initialize the views
            tvdesc=view.findViewById(R.id.datte);

        }

    }
}
