/*
 * Serves as the entry screen for the abacus and Vedic maths quizzes, sending the learner to
 * AbbcusDetaillevelActivity with a level number in the "levelid" extra. The "CourseId" extra picks
 * the layout: "-4" shows the Vedic block and titles the toolbar Vedic Maths Quiz, and any other
 * value shows the abacus block and the level grid. Four named buttons send 201 to 204. The kg1 to
 * kg4 buttons share this activity as their click listener and send 101 to 104, and a grid cell
 * sends its position plus one. The Up arrow and the status bar color are set up as on the level
 * screen.
 */
package com.lantalio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.R;
import com.lantalio.adapter.abbcusquizadapter;
import com.lantalio.utils.RecyclerTouchListener;

public class AbbcusQuizActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These send levels 201 to 204 in the order declared.
     */
    Button basic,advance,master,grandMaster;
    /**
     * These go through onClick below rather than their own listeners.
     */
    private Button kg1,kg2,kg3,kg4;
    /**
     * Only one of these two blocks is visible, chosen by CourseId.
     */
    LinearLayout lvVedicQuiz,abacus_lv;
    RecyclerView levelGrid;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abbcus_quiz);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent =getIntent();
        // CourseId is read as a string and compared with equals, so it must be present.
        String courseId=intent.getStringExtra("CourseId");
        lvVedicQuiz=findViewById(R.id.lvVedicQuiz);
        abacus_lv=findViewById(R.id.abacus_lv);
        levelGrid=findViewById(R.id.levelid);
        // Only the exact text "-4" picks the Vedic block; any other value, including another
        // negative id, takes the abacus branch.
        if (courseId.equals("-4"))
        {
            lvVedicQuiz.setVisibility(View.VISIBLE);
            abacus_lv.setVisibility(View.GONE);
            levelGrid.setVisibility(View.GONE);
            toolbar.setTitle("Vedic Maths Quiz");
        }else{
            lvVedicQuiz.setVisibility(View.GONE);
            abacus_lv.setVisibility(View.VISIBLE);
            levelGrid.setVisibility(View.VISIBLE);
            toolbar.setTitle("Abacus Quiz");
        }
        basic=findViewById(R.id.basic);
        advance=findViewById(R.id.advance);
        master=findViewById(R.id.master);
        grandMaster=findViewById(R.id.grandMaster);
        basic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AbbcusQuizActivity.this,AbbcusDetaillevelActivity.class);
                // 201 is the first of the four fixed levels; advance, master and grandMaster
                // follow with 202 to 204.
                intent.putExtra("levelid",201);
                startActivity(intent);
            }
        });
        advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AbbcusQuizActivity.this,AbbcusDetaillevelActivity.class);
                intent.putExtra("levelid",202);
                startActivity(intent);
            }
        });
        master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AbbcusQuizActivity.this,AbbcusDetaillevelActivity.class);
                intent.putExtra("levelid",203);
                startActivity(intent);
            }
        });
        grandMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AbbcusQuizActivity.this,AbbcusDetaillevelActivity.class);
                intent.putExtra("levelid",204);
                startActivity(intent);
            }
        });
        // Finds the same toolbar view again and sets it as the action bar before the Up arrow is
        // turned on.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Together with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added above, dropping translucency lets
        // the red set below fill the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check.
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.red1));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        kg1 = findViewById(R.id.kg1);
        kg2 = findViewById(R.id.kg2);
        kg3 = findViewById(R.id.kg3);
        kg4 = findViewById(R.id.kg4);
        kg1.setOnClickListener(this);
        kg2.setOnClickListener(this);
        kg3.setOnClickListener(this);
        kg4.setOnClickListener(this);
        // This is the same R.id.levelid view held in the levelGrid field, so it is hidden when
        // CourseId is "-4".
        RecyclerView recyclerView = findViewById(R.id.levelid);
        recyclerView.setHasFixedSize(true);
        // The grid's cells come from this adapter, built with only the context.
        abbcusquizadapter adapter = new abbcusquizadapter(AbbcusQuizActivity.this);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(AbbcusQuizActivity.this,AbbcusDetaillevelActivity.class);
                // Positions start at 0, so the first cell opens level 1 and the third opens level
                // 3.
                intent.putExtra("levelid",position+1);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
    @Override
    public void onClick(View view) {
        // Only the four kg buttons use this listener; kg1 to kg4 send 101 to 104 in order, and any
        // other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.kg1:
                Intent intent = new Intent(this, AbbcusDetaillevelActivity.class);
                intent.putExtra("levelid",101);
                startActivity(intent);
                break;
            case R.id.kg2:
                Intent intent1 = new Intent(this, AbbcusDetaillevelActivity.class);
                intent1.putExtra("levelid",102);
                startActivity(intent1);
                break;
            case R.id.kg3:
                Intent intent2 = new Intent(this, AbbcusDetaillevelActivity.class);
                intent2.putExtra("levelid",103);
                startActivity(intent2);
                break;
            case R.id.kg4:
                Intent intent3 = new Intent(this, AbbcusDetaillevelActivity.class);
                intent3.putExtra("levelid",104);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }
}
