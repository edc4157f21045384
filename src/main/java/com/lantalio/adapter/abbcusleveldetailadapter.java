/*
 * Shows one level's quizzes as item_level cells, each with the AbacusName of the LevelDetailData
 * at that position. No tap handling lives here, so a screen that needs taps attaches its own
 * listener to the RecyclerView. The list is the caller's own reference, and the count follows its
 * size.
 */
package com.lantalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.POJO.LevelDetailData;
import com.lantalio.R;

import java.util.List;

/**
 * Grid of one level's quizzes, a cell per quiz showing its AbacusName.
 */
public class abbcusleveldetailadapter extends RecyclerView.Adapter<abbcusleveldetailadapter.MyViewHolder> {

    private final Context context;
    private final List<LevelDetailData> list;

    public abbcusleveldetailadapter(Context context, List<LevelDetailData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_level, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes the list directly. The list must therefore not shrink without a
        // notify call before the next bind, or get throws IndexOutOfBoundsException.
        holder.txtName.setText(list.get(position).getAbacusName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
        }
    }
}
