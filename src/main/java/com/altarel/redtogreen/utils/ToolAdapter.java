/*
 * Shows a RecyclerView list of ToolModel entries, one row per entry, inflated from layout_tool
 * with the entry's description in the textt view. Tapping a row's text passes that entry's unique
 * id and description to update_client_choice on the FetchToolActivity given to the constructor.
 * The tools list is kept by reference, so the row count follows its current size.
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
import com.altarel.redtogreen.activities.FetchToolActivity;

import java.util.ArrayList;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.MyViewHolder> {

    Context context;
    Activity activity;
    private ArrayList<ToolModel> tools;

    String category,order;
    Animation animation;
    FetchToolActivity fetchToolActivity;
    /**
     * Row most recently tapped, shared by all rows; it is set just before update_client_choice
     * reads the entry at it.
     */
    int index;

    TextView amountView;

    public ToolAdapter(Context context, ArrayList<ToolModel> tools, FetchToolActivity fetchToolActivity) {
        this.context = context;
        this.tools = tools;
        this. fetchToolActivity = fetchToolActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tool, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The listener uses the bind-time position; with entries A and B, tapping B sets index to
        // 1 and sends B's unique id and description together in one call.
        holder.tvdesc.setText(tools.get(position).getDescription());
        holder.tvdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = position;

                // Both arguments come from the same list entry, so the id and description passed
                // always match each other.
                fetchToolActivity.update_client_choice(tools.get(index).getUnique_id(),tools.get(index).getDescription());

            }
        });

    }



    @Override
    public int getItemCount() {
        return tools.size();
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
            tvdesc=view.findViewById(R.id.textt);

        }

    }
}
