/*
 * Registers a new user in two server steps driven by this screen's form. The get-OTP button checks
 * every field except the code, then asks the server to send a one-time code to the mobile number.
 * The sign-up button checks all fields, including the code, and posts them as JSON; a successful
 * reply stores the returned user record in the "prefs" preferences, marks the user logged in and
 * opens the dashboard. Both requests share one lazily created Volley queue and one progress-dialog
 * field, which onDestroy uses to drop pending work. The link text moves to the login screen
 * instead.
 */
package com.lantalio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantalio.R;
import com.lantalio.utils.TransparentProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
/**
 * Form inputs; edtCoPwd holds the password confirmation, which is compared with edtPwd on the
 * device and is not part of any request.
 */
private EditText edtPwd,edt_otp,edtMobile,edtUserName,edtCity,edtCoPwd;
private   Button btnSignup,btn_getotp;
private Context context;
/**
 * The same "prefs" file from which the video screens later read UserId, IsExternal and OTP.
 */
SharedPreferences  settings;
/**
 * Stays null until the first request is sent; onDestroy tests for null, so leaving before any
 * request is harmless.
 */
private RequestQueue queue;
/**
 * Each request creates and shows a new loader here, so the field refers to the latest one and its
 * listeners dismiss that one.
 */
private TransparentProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        context=SignupActivity.this;
        edtUserName=findViewById(R.id.edtUserName);
        btnSignup=findViewById(R.id.btnSignup);
        btn_getotp=findViewById(R.id.btn_getotp);
        // Enabled at start; a successful OTP reply disables it, and a network error enables it
        // again.
        btn_getotp.setEnabled(true);
        edt_otp=findViewById(R.id.edt_otp);
        edtPwd=findViewById(R.id.edtPwd);
        edtMobile=findViewById(R.id.edtMobile);
        edtCity=findViewById(R.id.edtCity);
        edtCoPwd=findViewById(R.id.edtCoPwd);
        TextView txtSignUp=findViewById(R.id.txtSignUp);
        settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        btn_getotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every failing field gets its error mark in one pass, not just the first, so the
                // user sees all problems at once.
                Boolean status  = validateWithoutotp();
                if (status) {
                    // The code request goes out only after validation passes, using the trimmed
                    // mobile number.
                    getOTPExternalUser("" + edtMobile.getText().toString().trim());
                }
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires the code field to be filled in; it does not check whether a code was
                // requested in this session.
                Boolean status  = validate();
                if (status) {
                    try {
                        getSignupApi("" + edtUserName.getText().toString().trim(),
                                "" + edtMobile.getText().toString().trim(),
                                "" + edtCity.getText().toString().trim(),
                                "" + edtPwd.getText().toString().trim(),
                                "" + edt_otp.getText().toString().trim());
                    } catch (JSONException e) {
                        // The exception can only come from building the JSON body in getSignupApi;
                        // it is printed and nothing is shown to the user.
                        e.printStackTrace();
                    }
                }
            }

        });
        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this screen keeps back navigation from the login screen from returning
                // to the sign-up form.
                Intent intent=new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Leaving the screen drops a request still running, with its loader, and stops the queue's
     * threads.
     */
    @Override
    protected void onDestroy() {
        // A non-null queue means at least one request was started, and each request first assigns
        // progressDialog, so there is a dialog to dismiss.
        if (queue != null) {
            // The predicate accepts every request, so anything still queued or in flight is
            // cancelled and its listeners are not called.
            queue.cancelAll(request -> true);
            queue.stop();
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a JSON body from the five values, shows the loader and posts it; the reply's "status"
     * decides between saving the session and going to the dashboard, or only showing the server's
     * message.
     */
    private void getSignupApi(String userName,String mobile_no,String city,String UserPassword,String otp) throws JSONException {
        progressDialog = new TransparentProgressDialog(this,R.drawable.loader);
        progressDialog.show();
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("UserName", "" + userName);
        jsonObj.put("MobileNo", "" + mobile_no);
        jsonObj.put("City", "" + city);
        jsonObj.put("OTP", "" + otp);
        jsonObj.put("UserPassword", "" + UserPassword);

        // JsonObjectRequest sends jsonObj as the body and parses the reply as a JSON object; a
        // reply that is not JSON reaches the error listener.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/Application/ExternalLoginUser", jsonObj,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // A reply without "status" throws JSONException here, which the catch
                            // below only prints, so no toast is shown.
                            if (response.getBoolean("status")) {
                                Toast.makeText(SignupActivity.this,""+response.getString("message"),Toast.LENGTH_SHORT).show();

                                SharedPreferences.Editor editor = settings.edit();

                                // "data" is taken as text and parsed into its own object before
                                // the user fields are read from it.
                                JSONObject user = new JSONObject("" + response.getString("data"));
                                // The user name is stored twice, under "username" and "UserName",
                                // with the same value.
                                editor.putString("username", "" + user.getString("UserName"));
                                // A password returned by the server is preferred; otherwise the
                                // password typed into the form is saved.
                                if (user.has("password")) {
                                    editor.putString("password", "" + user.getString("password"));
                                } else {
                                    editor.putString("password", "" + UserPassword);
                                }

                                editor.putString("UserId", "" + user.getString("UserId"));
                                editor.putString("UserName", "" + user.getString("UserName"));
                                // The video screens read this code back and send it with every
                                // list and detail request.
                                editor.putString("OTP", "" + user.getString("OTP"));
                                editor.putString("UserTypeId", "" + user.getString("UserTypeId"));
                                // Stored as the text "true" or "false" because the video screens
                                // compare the saved string with "true".
                                String IsExternal = user.getBoolean("IsExternal")?"true":"false";
                                editor.putString("IsExternal", "" + IsExternal);
                                editor.putBoolean("loggedIN", true);
                                // commit writes synchronously, so the values are on disk before
                                // the dashboard starts and reads them.
                                editor.commit();

                                Intent intent = new Intent(SignupActivity.this,DashBoardActivity.class);
                                startActivity(intent);
                                // Removes the sign-up screen from the back stack once the user is
                                // logged in.
                                finish();


                            } else {
                                // On a refusal the form keeps its contents, so the user can
                                // correct it and tap sign-up again.
                                Toast.makeText(SignupActivity.this,""+response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Toast.makeText(SignupActivity.this,""+error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }

        };
        // One queue serves both the OTP and the sign-up requests.
        if (queue == null) queue = Volley.newRequestQueue(this);
        // The first attempt waits 180000 ms (3 minutes); with Volley's default single retry and
        // backoff multiplier of 1, the retry waits 180000 + 180000 × 1 = 360000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy( 180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Sends the mobile number as a GET query parameter and parses the plain-text reply as JSON; a
     * "status" of true locks the get-OTP button, and anything else only shows the server's
     * message.
     */
    private void getOTPExternalUser(String mobileno) {

        progressDialog = new TransparentProgressDialog(this,R.drawable.loader);
        progressDialog.show();
        String url = "https://portal.example/Application/SendOTPExternalLoginUser"+"?MobileNo="+mobileno;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        // Only an OTP that was sent disables the button; a refusal lets the user
                        // ask again.
                        btn_getotp.setEnabled(false);
                        Toast.makeText(SignupActivity.this,""+jsonObject.getString("message"),Toast.LENGTH_LONG).show();  }
                        else{
                            // The button is left enabled here, so the user can request a code
                            // again.
                            Toast.makeText(SignupActivity.this,""+jsonObject.getString("message"),Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                    // A malformed reply leaves the loader dismissed and the button unchanged.
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       progressDialog.dismiss();
                        // Re-enabling after a transport failure lets the user retry the request.
                        btn_getotp.setEnabled(true);
                        String message = error.getMessage();
                        Toast.makeText(SignupActivity.this,""+message,Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }

        };
        if (queue == null) queue = Volley.newRequestQueue(SignupActivity.this);
        queue.add(request);
    }


    /**
     * Checks all six fields, setting an error on each empty one and clearing it on each filled one
     * so that stale marks disappear on a second attempt; it then compares the password with the
     * confirmation and returns false if any check failed.
     */
    public boolean validate(){
        String mobileNo = edtMobile.getText().toString();
        String Password = edtPwd.getText().toString();
        String otp = edt_otp.getText().toString();
        String user_name = edtUserName.getText().toString();
        String city= edtCity.getText().toString();
        String confirmPassword=edtCoPwd.getText().toString();
        Boolean status=true;
        if(confirmPassword.isEmpty()){
            edtCoPwd.setError("Field is Required.");
            status=false;
        }
        else{
            edtCoPwd.setError(null);
        }
       if(city.isEmpty()){
           edtCity.setError("Field is Required.");
           status=false;
       }
       else{
           edtCity.setError(null);
       }
       if(user_name.isEmpty()){
           edtUserName.setError("Field is Required.");
           status=false;
       }
       else{
           edtUserName.setError(null);
       }
        if(mobileNo.isEmpty()){
            edtMobile.setError("Field is Required.");
            status=false;
        }
        else{
            edtMobile.setError(null);
        }
        if(Password.isEmpty()){
            edtPwd.setError("Field is Required.");
            status=false;
        }
        else{
            edtPwd.setError(null);
        }
        if(otp.isEmpty()){
            edt_otp.setError("Field is Required.");
            status=false;
        }
        else{
            edt_otp.setError(null);
        }
        // This runs after the emptiness checks, so on a mismatch its message replaces any "Field
        // is Required." just set on edtCoPwd; an empty password and an empty confirmation count as
        // equal here.
        if (!Password.equals(confirmPassword)){
            edtCoPwd.setError("Conform Password Not Match");
            status=false;
        }
        return status;
    }
    /**
     * Same checks as validate except the code field, and the mismatch test comes first: for
     * password "abc" and confirmation "abd" the confirmation box is emptied and marked, and status
     * becomes false.
     */
    public boolean validateWithoutotp(){
        String mobileNo = edtMobile.getText().toString();
        String Password = edtPwd.getText().toString();
        String user_name = edtUserName.getText().toString();
        String city= edtCity.getText().toString();
        String confirmPassword=edtCoPwd.getText().toString();
        Boolean status=true;
        if (!Password.equals(confirmPassword)){
            edtCoPwd.setText("");
            edtCoPwd.setError("Conform Password Not Match");
            status=false;
        }
        // confirmPassword was read before the box was emptied, so this test uses the old text; for
        // "abd" it is not empty, and the else-if below is false, which keeps the mismatch error.
        if(confirmPassword.isEmpty()){
            edtCoPwd.setError("Field is Required.");
            status=false;
        }
        else if (Password.equals(confirmPassword)){
            edtCoPwd.setError(null);
        }
        if(city.isEmpty()){
            edtCity.setError("Field is Required.");
            status=false;
        }
        else{
            edtCity.setError(null);
        }
        if(user_name.isEmpty()){
            edtUserName.setError("Field is Required.");
            status=false;
        }
        else{
            edtUserName.setError(null);
        }
        if(mobileNo.isEmpty()){
            edtMobile.setError("Field is Required.");
            status=false;
        }
        else{
            edtMobile.setError(null);
        }
        if(Password.isEmpty()){
            edtPwd.setError("Field is Required.");
            status=false;
        }
        else{
            edtPwd.setError(null);
        }

        return status;
    }
}
