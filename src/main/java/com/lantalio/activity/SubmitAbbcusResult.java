/*
 * Shows a finished quiz's time and score, passed in by the launching intent, and on a tap of
 * submit posts them as form fields together with the remark and the stored user id. onCreate reads
 * the extras once into fields, and getParams reads those fields when the request body is built. On
 * a successful reply it returns to the dashboard, clearing the screens above it. Every tap creates
 * a new request and loader on one lazily built queue, which onDestroy cancels and stops.
 */
package com.lantalio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.lantalio.R;
import com.lantalio.utils.TransparentProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitAbbcusResult extends AppCompatActivity {
    private TextView totaltime, finalscore, remark;
    private TextView submit;
    /**
     * Filled from the string extras "time", "ouof" and "score"; each is null when the launching
     * intent lacks that extra.
     */
    String time, outof, score;
    /**
     * Level sent as AbacusId; defaults to 1.
     */
    int levelid;
    private SharedPreferences settings;
    private RequestQueue requestQueue;
    private TransparentProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_abbcus_result);
        totaltime = findViewById(R.id.time);
        finalscore = findViewById(R.id.score);
        remark = findViewById(R.id.remark);
        submit = findViewById(R.id.submit);
        time = getIntent().getStringExtra("time");
        outof = getIntent().getStringExtra("ouof");
        score = getIntent().getStringExtra("score");
        try {
            // getIntExtra already returns the default of 1 when the extra is absent; the catch
            // sets the same value for any other failure.
            levelid = getIntent().getIntExtra("levleid", 1);
        } catch (Exception e) {
            levelid = 1;
        }
        settings = getSharedPreferences("prefs", MODE_PRIVATE);
        totaltime.setText(time);
        // For score "7" and outof "10" the screen shows "7/10".
        finalscore.setText(score + "/" + outof);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitabccusquizresult();

            }
        });
    }

    private void submitabccusquizresult() {
        progressDialog = new TransparentProgressDialog(SubmitAbbcusResult.this, R.drawable.loader);
        progressDialog.show();
        String url = "https://portal.example/Login/AbacusResult";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "status" throws here, and the catch below only prints it.
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(SubmitAbbcusResult.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(SubmitAbbcusResult.this, DashBoardActivity.class);
                        // With CLEAR_TOP, an existing dashboard in the task is brought forward and
                        // the screens above it are closed; finish() then removes this screen as
                        // well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();


                    } else if (!jsonObject.getBoolean("status")) {

                        Toast.makeText(SubmitAbbcusResult.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = null;
                // NoConnectionError is a subclass of NetworkError, so it is matched by this first
                // branch; both give the same text. An error of a type not listed leaves message
                // null.
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(SubmitAbbcusResult.this, message, Toast.LENGTH_LONG).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("AbacusId", levelid + "");
                // The user id saved at sign-up; null if nothing was stored.
                params.put("UserId", settings.getString("UserId", null));
                params.put("Result", score + "");
                params.put("OutOff", outof + "");
                params.put("TotalTime", time);
                params.put("Remark", "" + remark.getText().toString());
                return params;
            }
        };

        // One queue serves every tap on submit.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Leaving the screen drops a submission still running, with its loader, and stops the queue's
     * threads.
     */
    @Override
    protected void onDestroy() {
        // A non-null queue means submit was tapped at least once, so progressDialog has been
        // created.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
