/*
 * Checks the typed user name and password against the "username" and "password" strings in the
 * private "prefs" store. On success it sets the "loggedIN" flag, opens the dashboard and finishes,
 * so Back does not return to the login form. validate marks each failing field with an error on
 * that field and returns only a yes or no.
 */
package com.lantalio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lantalio.R;

/**
 * Logs in with the user name and password that sign-up saved in "prefs".
 */
public class LoginActivity extends AppCompatActivity {
    private EditText edtUserName, edtPwd;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtUserName = findViewById(R.id.edtUserName);
        edtPwd = findViewById(R.id.edtPwd);
        Button btnLogin = findViewById(R.id.btnLogin);
        // The credentials are read through settings at click time, not here. A sign-up that saved
        // them after this screen was created is therefore still seen.
        settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // commit writes synchronously, so the flag is stored before the dashboard
                    // starts.
                    settings.edit().putBoolean("loggedIN", true).commit();
                    startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                    finish();
                }
            }
        });
    }

    public boolean validate() {
        String userName = edtUserName.getText().toString().trim();
        String password = edtPwd.getText().toString().trim();
        boolean status = true;
        if (userName.isEmpty()) {
            edtUserName.setError("Field is Required.");
            status = false;
        } else if (!userName.equals(settings.getString("username", null))) {
            edtUserName.setError("Invalid User Name");
            status = false;
        }
        if (password.isEmpty()) {
            edtPwd.setError("Field is Required.");
            status = false;
        } else if (status && !password.equals(settings.getString("password", null))) {
            edtPwd.setError("Invalid Password");
            status = false;
        }
        return status;
    }
}
