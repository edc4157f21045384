/*
 * Plays a single video. On start it asks the server for the video's details using the VideoId
 * extra and the user id, external flag and code saved at sign-up, then streams the returned path,
 * joined to the base address, in a VideoView. Two loaders are used: progressDialog covers the
 * detail request, and progressDialog1 covers buffering until the player reports that it is
 * prepared or has failed. onDestroy cancels the request, stops the queue and closes both loaders.
 */
package com.lantalio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.exoplayer2.util.Log;
import com.lantalio.R;
import com.lantalio.utils.TransparentProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends AppCompatActivity {

    Context context;
    VideoView videoView1;
    /**
     * Created once in onCreate and shown only after a video path arrives; the player's prepared
     * and error listeners dismiss it.
     */
    TransparentProgressDialog progressDialog1;
    private RequestQueue requestQueue;
    private TransparentProgressDialog progressDialog;
    /**
     * baseUrl is joined to the relative VideoPath from the server to form the stream address.
     */
    private String baseUrl, VideoId, VideoName, UserId, IsExternal, OTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        context = VideoDetailActivity.this;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // VideoId selects which video's details to request.
            VideoId = b.getString("VideoId");
            VideoName = b.getString("VideoName");
        }
        progressDialog1 = new TransparentProgressDialog(this, R.drawable.loader);
        videoView1 = findViewById(R.id.videoView1);
        baseUrl = "https://portal.example";
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Each value falls back to an empty string when the sign-up screen has not saved it.
        UserId = sharedPreferences.getString("UserId", "");
        IsExternal = sharedPreferences.getString("IsExternal", "");
        OTP = sharedPreferences.getString("OTP", "");

        // Registering the player listeners after this call is fine, because Volley delivers the
        // reply on the main thread only after onCreate has returned.
        callVideoDetail(VideoId, UserId, IsExternal, OTP);

        videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback was already requested by start() in the response handler, so only the
                // buffering loader needs closing here.
                progressDialog1.dismiss();
            }
        });
        // A video that fails to load closes the loader too; returning false keeps the player's
        // own error message.
        videoView1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog1.dismiss();
                return false;
            }
        });



    }

    /**
     * Builds a GET request with the user's identifiers in the query; on success it starts
     * streaming the returned path, and otherwise it shows the server's message or a mapped network
     * error.
     */
    private void callVideoDetail(String videoId, String userId, String isExternal, String otp) {
        String uId = "";
        String oTp = "";
        boolean external = false;
        // external becomes true only for the exact text "true"; anything else, including the empty
        // default, sends false.
        if (isExternal.equals("true")) {
            uId = UserId;
            oTp = OTP;
            external = true;
        } else {
            uId = UserId;
            oTp = OTP;
            external = false;
        }


        progressDialog = new TransparentProgressDialog(this, R.drawable.loader);
        progressDialog.show();
        // The boolean is concatenated as the text true or false in the IsExternal parameter.
        String url = "https://portal.example/Application/GetVideoDetails" + "?VideoId=" + VideoId + "&UserId=" + uId + "&IsExternal=" + external + "&OTP=" + oTp;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        // A VideoPath that begins with a slash is appended directly after the base
                        // address to form the full stream URL.
                        String videoUrl = baseUrl + data.getString("VideoPath");
                        Log.d("VideoPath==>", videoUrl + "");
                        // The buffering loader appears before the URI is set, so there is no gap
                        // between the two loaders.
                        progressDialog1.show();
                        // The controller supplies the play, pause and seek bar that is attached to
                        // the VideoView.
                        MediaController mediaController = new MediaController(context);
                        videoView1.setMediaController(mediaController);
                        videoView1.setVideoURI(Uri.parse(videoUrl));
                        videoView1.requestFocus();
                        // VideoView accepts start() before preparation and begins playing once the
                        // media is ready.
                        videoView1.start();

                    } else if (!jsonObject.getBoolean("status")) {
                        Toast.makeText(VideoDetailActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // A reply that is missing "status" or "data", or is not JSON, ends here with a
                    // generic message.
                    e.printStackTrace();
                    Toast.makeText(VideoDetailActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = null;
                // Only the listed error types get a message; any other type leaves message null
                // for the toast.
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
                Toast.makeText(VideoDetailActivity.this, message, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // callVideoDetail runs once, from onCreate, so this creates the screen's single queue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Leaving the screen drops the detail request if it is still running, with both loaders, and
     * stops the queue's threads.
     */
    @Override
    protected void onDestroy() {
        // requestQueue and progressDialog are always set, because onCreate always calls
        // callVideoDetail.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        progressDialog.dismiss();
        progressDialog1.dismiss();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the options menu empty.
        return true;
    }


}
