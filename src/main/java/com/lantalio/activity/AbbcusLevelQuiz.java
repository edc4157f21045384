/*
 * Runs a timed quiz of typed numeric answers for one abacus set and passes the result to
 * SubmitAbbcusResult. onCreate reads the set id and wires the answer field and the Next button,
 * then getQuestionlist fetches the questions, shows the first and starts the chronometer. qid is
 * the index of the next question, currentQ is the question being answered or about to appear, and
 * setQuestionView shows currentQ and increments qid. A correct answer, Next, or Enter/Done loads
 * quesList[qid] into currentQ and shows it after a one-second timer. Once qid equals the list
 * size, that same action stops the clock and sends time, total and score onward.
 */
package com.lantalio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.lantalio.POJO.AbbcusQuizLevelwise;
import com.lantalio.POJO.AbbcusQuizLevelwiseData;
import com.lantalio.R;
import com.lantalio.utils.TransparentProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AbbcusLevelQuiz extends AppCompatActivity {
    /**
     * Abacus id from the "levelid" extra, sent as AbacusId.
     */
    int levelid;
    private SharedPreferences settings;
    private TextView question;
    private Button next;
    private EditText anstext;
    /**
     * Parsed reply; null until the questions arrive, which the listeners check before advancing.
     */
    private AbbcusQuizLevelwise posts;
    /**
     * The reply's question list, read by index qid.
     */
    private List<AbbcusQuizLevelwiseData> quesList;
    Chronometer simpleChronometer;
    /**
     * Index of the next question to show, starting at 0. With 3 questions it is 1 after the first
     * appears and 3 after the last, and at 3 the next advance opens the results.
     */
    private int qid = 0;
    private AbbcusQuizLevelwiseData currentQ;
    /** The one-second wait before the next question; a new wait replaces one still running. */
    private CountDownTimer timer;
    private RequestQueue queue;
    private TransparentProgressDialog progressDialog;
    /**
     * Counts correct answers only, since skipped questions add nothing; it is sent as the string
     * extra "score".
     */
    int score=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abbcus_level_quiz_data);
        // getIntExtra yields 1 when the extra is absent, and the catch applies the same default if
        // reading the Intent throws.
        try{
            Intent intent = getIntent();
            levelid = intent.getIntExtra("levelid",1);
        }catch (Exception e){
            levelid =1;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settings = this.getSharedPreferences("prefs", MODE_PRIVATE);
        question   = findViewById(R.id.question);
        anstext     = findViewById(R.id.anstext);
        anstext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions, hence the null check before reading the key code.
                // Enter (its key-down only) or Done moves on without scoring, as the Next button
                // does. Before the questions arrive there is nothing to move on from.
                if (posts == null) return false;
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    if (qid < posts.getData().size()) {
                        currentQ = quesList.get(qid);
                        // Cancelling the pending timer keeps two quick actions from both firing
                        // setQuestionView, which would raise qid twice and skip a question.
                        if (timer != null) timer.cancel();
                        timer = new CountDownTimer(1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field fires afterTextChanged with empty text, which
                                // turns the background white before the next question shows.
                                anstext.setText("");
                                setQuestionView();
                            }
                        }.start();
                    } else if (qid == posts.getData().size())
                    {
                        simpleChronometer.stop();
                        Intent intent = new Intent(AbbcusLevelQuiz.this, SubmitAbbcusResult.class);
                        // The chronometer's displayed text, such as "01:23", is passed as the
                        // elapsed time.
                        intent.putExtra("time", simpleChronometer.getText().toString());
                        intent.putExtra("ouof", "" + quesList.size());
                        intent.putExtra("score", "" + score);
                        // The id goes under the key "levleid" as an int, while the total and the
                        // score go as strings.
                        intent.putExtra("levleid", levelid);
                        startActivity(intent);
                    }
                }
                return false;

            }
        });
        next       = findViewById(R.id.next);
        simpleChronometer = findViewById(R.id.simpleChronometer);
        anstext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is empty or only whitespace, or typed before a question is shown,
                // resets the background to white.
                String typed = editable.toString().trim();
                if (editable != null && !typed.equals("") && currentQ != null) {
                    // Compares against the question still held in currentQ. A wrong answer, or
                    // text that is no whole number such as a lone minus sign, turns the field red
                    // and keeps the same question.
                    if (typed.matches("-?\\d{1,9}") && currentQ.getAnswer() == Integer.parseInt(typed)) {
                        // This is reached only for one to nine digits with an optional minus sign,
                        // so parseInt cannot overflow, because 999999999 is below the int maximum
                        // 2147483647. A correct match adds one, and currentQ moves to the next
                        // question at once, so text typed during the one-second wait is checked
                        // against that next question.
                        score++;
                        // Green marks the match until the timer clears the field.
                        anstext.setBackgroundColor(getResources().getColor(R.color.green));
                        // With 3 questions, answering the second correctly finds qid 2, loads
                        // quesList[2] and shows it a second later. Answering that one finds qid 3,
                        // equal to the size, and opens the results.
                        if (qid < posts.getData().size()) {
                            currentQ = quesList.get(qid);
                            if (timer != null) timer.cancel();
                            timer = new CountDownTimer(1000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    anstext.setText("");
                                    setQuestionView();
                                }
                            }.start();
                        } else if (qid == posts.getData().size())
                        {
                            simpleChronometer.stop();
                            Intent intent = new Intent(AbbcusLevelQuiz.this, SubmitAbbcusResult.class);
                            intent.putExtra("time", simpleChronometer.getText().toString());
                            intent.putExtra("ouof", "" + quesList.size());
                            intent.putExtra("score", "" + score);
                            intent.putExtra("levleid", levelid);
                            startActivity(intent);
                        }
                    } else {
                        anstext.setBackgroundColor(getResources().getColor(R.color.light_red_2));
                    }

                } else {
                        anstext.setBackgroundColor(Color.WHITE);
                }

            }


        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next skips the current question without scoring. It shows quesList[qid] after
                // one second, or opens the result screen once qid reaches the list size. Before the
                // questions arrive it does nothing.
                if (posts == null) return;
                if (qid < posts.getData().size()) {
                    currentQ = quesList.get(qid);
                    if (timer != null) timer.cancel();
                    timer = new CountDownTimer(1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            anstext.setText("");
                            setQuestionView();
                        }
                    }.start();
                } else if (qid == posts.getData().size())
                {
                    simpleChronometer.stop();
                    Intent intent = new Intent(AbbcusLevelQuiz.this, SubmitAbbcusResult.class);
                    intent.putExtra("time", simpleChronometer.getText().toString());
                    intent.putExtra("ouof", "" + quesList.size());
                    intent.putExtra("score", "" + score);
                    intent.putExtra("levleid", levelid);
                    startActivity(intent);
                }
            }
        });
        // Called last, so the listeners and chronometer are set up before any reply can show a
        // question.
        getQuestionlist();
    }
    /**
     * Reads mills as milliseconds since the epoch and renders that instant as 24-hour hours,
     * minutes and seconds in the device's default time zone, with a new formatter on each call.
     */
    public String millsToDateFormat(long mills)
    {
        Date date = new Date(mills);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return  formatter.format(date);
    }
    /**
     * Shows the loader, then sends a GET for the set's questions with a long timeout; the loader
     * is closed on success and on error.
     */
    private void getQuestionlist() {
        progressDialog = new TransparentProgressDialog(this, R.drawable.loader);
        progressDialog.show();
        String url = "https://quizserver.example/Login/AbacusQuiz?AbacusId="+levelid;
        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("AbacusQuiz==>", "" + response);
                        progressDialog.dismiss();
                        Gson gson = new GsonBuilder().create();
                        // With an empty data list, a toast appears and no question or clock
                        // starts, but posts is now set. Next or Done then finds qid 0 equal to
                        // size 0 and opens the result screen with score 0 out of 0.
                        posts = gson.fromJson(response, AbbcusQuizLevelwise.class);
                        quesList = posts.getData();
                        if(quesList.size()!=0) {
                            // qid is still 0 here, so this is the first question; setQuestionView
                            // then raises qid to 1.
                            currentQ = quesList.get(qid);
                            simpleChronometer.start();
                            setQuestionView();
                        }else{
                            Toast.makeText( AbbcusLevelQuiz.this, "Question not Available", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMsg = null;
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
                Toast.makeText(AbbcusLevelQuiz.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
        // 180 seconds becomes an initial timeout of 180000 ms, with Volley's default retry count
        // and backoff multiplier.
        DefaultRetryPolicy policy = new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(180),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Created here and used again by onDestroy, so getQuestionlist must run in onCreate before
        // the activity can be destroyed.
        queue = Volley.newRequestQueue(this);
        myReq.setRetryPolicy(policy);
        queue.add(myReq);
    }
    /**
     * Leaving the quiz drops the question request if it is still running, with its loader, and
     * stops the queue's threads.
     */
    @Override
    protected void onDestroy() {
        queue.cancelAll(request -> true);
        queue.stop();
        progressDialog.dismiss();
        super.onDestroy();
    }
    private void setQuestionView() {
        // Html.fromHtml renders any markup in the question text.
        question.setText(Html.fromHtml(currentQ.getQuestion()));
        // Raising qid after display keeps it pointing at the next unseen question.
        qid++;
    }
}
