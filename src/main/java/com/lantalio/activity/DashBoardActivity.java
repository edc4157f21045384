/*
 * Wires the dashboard's four buttons, each to one intent built once in onCreate, so that a tap
 * starts that intent. The two quiz buttons open the same quiz screen and differ only in the
 * CourseId extra, "1" or "-4". The videos button passes CourseId "1" and CourseName "Abacus".
 */
package com.lantalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lantalio.R;
import com.lantalio.abacusmodule.model.AbacusApp;

/**
 * Opens the abacus, the abacus and Vedic Maths quizzes and the course videos.
 */
public class DashBoardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before opens looks up the button ids. Otherwise findViewById
        // returns null and setOnClickListener throws.
        setContentView(R.layout.activity_dash_board);
        opens(R.id.btnAbacus, new Intent(this, AbacusApp.class));
        opens(R.id.btnAbacusQuiz, new Intent(this, AbbcusQuizActivity.class).putExtra("CourseId", "1"));
        opens(R.id.btnVedicQuiz, new Intent(this, AbbcusQuizActivity.class).putExtra("CourseId", "-4"));
        opens(R.id.btnVideos, new Intent(this, VideoListActivity.class)
                .putExtra("CourseId", "1").putExtra("CourseName", "Abacus"));
    }

    /**
     * A tap on the button starts the intent's screen.
     */
    private void opens(int buttonId, final Intent intent) {
        // The intent is captured once and reused on every tap, so repeated taps start the same
        // screen with the same extras.
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
