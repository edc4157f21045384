/*
 * Fills item_level cells with the strings of the abacus_levels array, one cell per entry, read
 * once in the constructor. Adapter position p shows entry p, so a tap at position 0 refers to the
 * first entry. The cells carry no listener of their own.
 */
package com.lantalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.R;

/**
 * Grid of the abacus levels, "Level 1" to "Level 10" from the abacus_levels array.
 */
public class abbcusquizadapter extends RecyclerView.Adapter<abbcusquizadapter.MyViewHolder> {

    private final String[] levels;

    public abbcusquizadapter(Context context) {
        // The context is used only to read the array and is not kept.
        levels = context.getResources().getStringArray(R.array.abacus_levels);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflating, since this adapter stores none.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtName.setText(levels[position]);
    }

    @Override
    public int getItemCount() {
        return levels.length;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
        }
    }
}
