/*
 * Lists the videos of one course. The CourseId and CourseName extras choose the course and title
 * the toolbar, and the user id, external flag and code saved at sign-up are sent with a GET
 * request for the list. Each returned item becomes a map of VideoId and VideoName that is handed
 * to VideoListAdapter, which the animated RecyclerView shows with its layout animation. The
 * toolbar's back arrow closes the screen, and onDestroy cancels the request and stops the queue.
 */
package com.lantalio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantalio.R;
import com.lantalio.adapter.VideoListAdapter;
import com.lantalio.utils.TransparentProgressDialog;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity {


    Context context;
    AnimatedRecyclerView recycler_view;
    Toolbar toolbar;
    private String CourseId, CourseName, UserId, IsExternal,OTP;
    private SharedPreferences settings;
    private RequestQueue requestQueue;
    private TransparentProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        context = VideoListActivity.this;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // CourseId selects the list to fetch; CourseName becomes the toolbar title.
            CourseId = b.getString("CourseId");
            CourseName = b.getString("CourseName");

        }
        recycler_view = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("" + CourseName);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Set after the up settings, so this drawable replaces the default up arrow.
        toolbar.setNavigationIcon(R.drawable.back_icon);

        settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        UserId = settings.getString("UserId", "");
        IsExternal = settings.getString("IsExternal", "");
          OTP = settings.getString("OTP", "");
        // The request starts right away; its reply arrives on the main thread after onCreate
        // returns.
        callVideoList(CourseId, UserId, IsExternal,OTP);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen, returning to whichever screen opened it.
                finish();

            }
        });

    }

    /**
     * Requests the course's video list with the user's identifiers in the query; on success it
     * rebuilds the adapter from the returned array, and otherwise it shows the server's message or
     * a mapped network error.
     */
    private void callVideoList(String courseId, String userId, String isExternal, String otp) {
       String uId="";
       String oTp="";
       boolean external=false;
        // external is true only for the exact text "true"; the empty default sends false.
        if (isExternal.equals("true")) {
            uId = UserId;
            oTp = OTP;
            external=true;
        }
        else
        {
            uId = UserId;
            oTp = OTP;
            external=false;
        }


        progressDialog = new TransparentProgressDialog(this, R.drawable.loader);
        progressDialog.show();
        String url = "https://portal.example/Application/GetCourseVideoList" + "?CourseId=" + courseId + "&UserId=" + uId + "&IsExternal=" + external+"&OTP="+oTp;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("resonse ==>", "" + response);
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // An empty "data" array gives an empty list, so the adapter shows no rows
                        // and no message appears.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            // getString returns numeric ids as text, so each map holds only
                            // strings.
                            hashMap.put("VideoId", "" + jsonArray.getJSONObject(i).getString("VideoId"));
                            hashMap.put("VideoName", "" + jsonArray.getJSONObject(i).getString("VideoName"));
                            videoList.add(hashMap);

                        }
                        // Each successful reply creates a new adapter, replacing whatever list was
                        // shown before.
                        VideoListAdapter videoListAdapter = new VideoListAdapter(context, videoList);
                        recycler_view.setAdapter(videoListAdapter);
                        videoListAdapter.notifyDataSetChanged();
                        // Replays the RecyclerView's layout animation on the next layout, so the
                        // rows animate in.
                        recycler_view.scheduleLayoutAnimation();

                    } else if (!jsonObject.getBoolean("status")) {

                        Toast.makeText(VideoListActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers a reply that is not JSON or lacks "status", "data" or an item field.
                    Toast.makeText(VideoListActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = null;
                // Unlisted error types leave message null for the toast.
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";

                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(VideoListActivity.this, message, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // callVideoList is called once, from onCreate, so this is the screen's only queue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Leaving the screen drops the list request if it is still running, with its loader, and
     * stops the queue's threads.
     */
    @Override
    protected void onDestroy() {
        // Both requestQueue and progressDialog are set, because onCreate always calls
        // callVideoList.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        progressDialog.dismiss();
        super.onDestroy();
    }

}
