/*
 * Shows a three-column grid of quiz sets for one level and opens the quiz for the set that is
 * tapped. onCreate reads the level number from the launching Intent and sets up the toolbar,
 * status bar and grid. It then calls getAbbcusQuizLevel, which shows a loader and sends a GET
 * request carrying that level. Gson parses the JSON reply into posts, and the grid gets its
 * adapter only when the reply's status is true. A tap reads the abacus id of the tapped row from
 * posts and passes it on as the "levelid" extra; onDestroy cancels pending work and closes the
 * loader.
 */
package com.lantalio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantalio.POJO.LevelDetail;
import com.lantalio.R;
import com.lantalio.adapter.abbcusleveldetailadapter;
import com.lantalio.utils.RecyclerTouchListener;
import com.lantalio.utils.TransparentProgressDialog;

public class AbbcusDetaillevelActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Level number from the "levelid" extra, sent as the LevelId query value; 1 when the extra is
     * absent.
     */
    int levelid;
    /**
     * Parsed reply of the last successful request; null until it arrives, and the source of the
     * ids that item taps forward.
     */
    private LevelDetail posts;
    /**
     * Created by getAbbcusQuizLevel and used by onDestroy, so that method must have run during
     * onCreate before the activity can be destroyed.
     */
    private RequestQueue queue;
    private TransparentProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abbcus_detaillevel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Together with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added above, dropping translucency lets
        // the color set below fill the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check around it.
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.purple));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        levelid = intent.getIntExtra("levelid",1);
        recyclerView = findViewById(R.id.detaillevelid);
        recyclerView.setHasFixedSize(true);
        // Three cells per row, so zero-based position 4 sits in the second row, second column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        getAbbcusQuizLevel();
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(AbbcusDetaillevelActivity.this,AbbcusLevelQuiz.class);
                // position indexes the same posts.getData() list the adapter was built from, so
                // the tapped cell's abacus id becomes the next screen's "levelid", which
                // AbbcusLevelQuiz sends as AbacusId.
                intent.putExtra("levelid",posts.getData().get(position).getAbacusId());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    public void getAbbcusQuizLevel() {
        progressDialog = new TransparentProgressDialog(this, R.drawable.loader);
        progressDialog.show();
        // A new queue is made on each call; onDestroy cancels and stops it.
        queue = Volley.newRequestQueue(this);
        // The level number is appended as the LevelId query value, so level 201 gives LevelId=201.
        String url = "https://quizserver.example/Login/AbacusQuizLevel?LevelId=" + levelid;
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("AbacuseQuizLevel==>", "" + response);
                        // The loader is closed before parsing, so it goes away whatever the reply
                        // holds.
                        progressDialog.dismiss();
                        Gson gson = new GsonBuilder().create();
                        posts = gson.fromJson(response, LevelDetail.class);
                        // When status is not true, no adapter is set and the grid stays empty.
                        if (posts.getStatus()==true) {
                            abbcusleveldetailadapter adapter = new abbcusleveldetailadapter(AbbcusDetaillevelActivity.this, posts.getData());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                String errorMsg = null;
                // A message is picked by error type, and the first matching instanceof wins;
                // AuthFailureError and NoConnectionError share the connection message with
                // NetworkError.
                if (error instanceof NetworkError) {
                    errorMsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorMsg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorMsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorMsg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorMsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorMsg = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(AbbcusDetaillevelActivity.this, errorMsg, Toast.LENGTH_LONG).show();

            }
        }
        );

        queue.add(postRequest);
    }

    /**
     * Leaving the screen drops the request if it is still running, with its loader, and stops the
     * queue's threads.
     */
    @Override
    protected void onDestroy() {
        queue.cancelAll(request -> true);
        queue.stop();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
