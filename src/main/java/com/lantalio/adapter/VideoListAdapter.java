/*
 * Binds a list of maps, one per video, to item_video rows. Each row shows its map's "VideoName"
 * and, when tapped, starts VideoDetailActivity with that same map's "VideoId" and "VideoName". The
 * adapter keeps the caller's list reference rather than a copy, so the item count always follows
 * that list's current size. Changes made by the caller show after a notify call.
 */
package com.lantalio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.R;
import com.lantalio.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per course video showing its VideoName; a tap opens VideoDetailActivity with the extras
 * VideoId and VideoName.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<HashMap<String, String>> videoList;

    public VideoListAdapter(Context context, ArrayList<HashMap<String, String>> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The map is final so the click listener captures the one for this position. A recycled
        // holder gets a new listener on every bind, which replaces the one from its previous row.
        final HashMap<String, String> video = videoList.get(position);
        holder.txtName.setText(video.get("VideoName"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A key missing from the map puts a null extra rather than failing.
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("VideoId", video.get("VideoId"));
                intent.putExtra("VideoName", video.get("VideoName"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
        }
    }
}
