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
        setContentView(R.layout.activity_dash_board);
        findViewById(R.id.btnAbacus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, AbacusApp.class));
            }
        });
        findViewById(R.id.btnAbacusQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, AbbcusQuizActivity.class);
                intent.putExtra("CourseId", "1");
                startActivity(intent);
            }
        });
        findViewById(R.id.btnVedicQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, AbbcusQuizActivity.class);
                intent.putExtra("CourseId", "-4");
                startActivity(intent);
            }
        });
        findViewById(R.id.btnVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, VideoListActivity.class);
                intent.putExtra("CourseId", "1");
                intent.putExtra("CourseName", "Abacus");
                startActivity(intent);
            }
        });
    }
}
