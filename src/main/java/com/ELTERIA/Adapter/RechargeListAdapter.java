/*
 * Feeds a RecyclerView from two parallel lists, so the tile at position i shows serviceName[i] and
 * the drawable serviceIcon[i]. Each row is inflated from recharge_list_row, and its icon and name
 * views are looked up once per holder.
 */
package com.ELTERIA.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ELTERIA.R;

import java.util.ArrayList;

/**
 * The service grid: one tile, icon and name, a position.
 */
public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.MyViewHolder> {
    /**
     * The lists are held, not copied. serviceName alone sets the item count, so serviceIcon must
     * be at least as long or binding throws.
     */
    private final ArrayList<String> serviceName;
    private final ArrayList<Integer> serviceIcon;

    public RechargeListAdapter(ArrayList<String> serviceName, ArrayList<Integer> serviceIcon) {
        this.serviceName = serviceName;
        this.serviceIcon = serviceIcon;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(serviceName.get(position));
        holder.icon.setImageResource(serviceIcon.get(position));
    }

    @Override
    public int getItemCount() {
        return serviceName.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.service_icon);
            name = view.findViewById(R.id.service_name);
        }
    }
}
