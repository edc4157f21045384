/*
 * Runs the sign-up, level, quiz, result and video screens under Robolectric against one stub
 * server started for the whole class. The checks cover toasts, started intents, saved prefs and
 * the records the server keeps. Network answers arrive asynchronously, so every check that depends
 * on one first calls waitUntil, which idles the main looper until a condition holds or ten seconds
 * pass. Sign-up goes through the real screens with a fresh mobile number each time. The result and
 * video tests rely on the UserId it saves.
 */
package com.lantalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.R;
import com.lantalio.stubserver.StubServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that call the portal and quiz servers, against the stand-in of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {
    private static StubServer server;
    /**
     * The counter is static, so it keeps rising across the tests of a class run. askOtp formats it
     * with two digits, so 0 gives a number ending in 00 and 7 one ending in 07.
     */
    private static int mobiles = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until Volley's answer has done what the test waits for. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once more after the loop. A last-moment answer therefore still
        // passes, and a timeout fails with a message.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idle runs the tasks posted to the main thread, where the Volley answer is delivered.
            // The sleep gives the network thread time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place, so the get afterwards returns and
        // removes that same intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass sets the component on the caller's intent, so its extras reach the screen.
        // visible attaches the window so that lists lay out their rows.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** Fills the sign-up form for a new mobile number and asks for its OTP. */
    private static SignupActivity askOtp() throws InterruptedException {
        return askOtp("98765432" + String.format("%02d", mobiles++));
    }

    private static SignupActivity askOtp(String mobile) throws InterruptedException {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.edtUserName, "Asha");
        type(signup, R.id.edtMobile, mobile);
        type(signup, R.id.edtCity, "Pune");
        type(signup, R.id.edtPwd, "secret");
        type(signup, R.id.edtCoPwd, "secret");
        // The toast count is read before the click, so the wait ends on the toast this click
        // causes, whatever its text.
        int shown = ShadowToast.shownToastCount();
        signup.findViewById(R.id.btn_getotp).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return signup;
    }

    /** Signs a new user up through the screens; the prefs then hold the user. */
    private static Intent signUp() throws InterruptedException {
        SignupActivity signup = askOtp();
        String mobile = ((EditText) signup.findViewById(R.id.edtMobile)).getText().toString();
        // server.otpFor returns the code the stub issued for this number, so sign-up passes the
        // OTP check without any real message.
        type(signup, R.id.edt_otp, server.otpFor(mobile));
        signup.findViewById(R.id.btnSignup).performClick();
        return waitForNext(signup);
    }

    @Test
    public void getOtpSendsTheNumberAndDisablesTheButton() throws Exception {
        // A number the server refuses leaves the button on, to ask again.
        SignupActivity refused = askOtp("123");
        assertTrue(toast().startsWith("Enter a valid"));
        assertTrue(refused.findViewById(R.id.btn_getotp).isEnabled());

        SignupActivity signup = askOtp();
        assertTrue(toast().startsWith("OTP sent"));
        assertTrue(server.otpFor(((EditText) signup.findViewById(R.id.edtMobile)).getText().toString()) != null);
        assertFalse(signup.findViewById(R.id.btn_getotp).isEnabled());
    }

    @Test
    public void signUpSavesTheUserAndOpensDashboard() throws Exception {
        Intent next = signUp();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = prefs();
        assertEquals("Asha", prefs.getString("username", null));
        assertEquals("secret", prefs.getString("password", null));
        // IsExternal is stored as the string "true", not as a boolean, while loggedIN is a
        // boolean.
        assertEquals("true", prefs.getString("IsExternal", null));
        assertTrue(prefs.getBoolean("loggedIN", false));
        assertTrue(prefs.contains("UserId") && prefs.contains("OTP") && prefs.contains("UserTypeId"));
    }

    @Test
    public void signUpWithWrongOtpStays() throws Exception {
        SignupActivity signup = askOtp();
        type(signup, R.id.edt_otp, "0000");
        signup.findViewById(R.id.btnSignup).performClick();
        waitUntil(() -> "Invalid OTP".equals(toast()));
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertFalse(prefs().getBoolean("loggedIN", false));
    }

    @Test
    public void levelShowsItsQuizzesAndOpensOne() throws Exception {
        AbbcusDetaillevelActivity level = open(AbbcusDetaillevelActivity.class, new Intent().putExtra("levelid", 1));
        RecyclerView grid = level.findViewById(R.id.detaillevelid);
        // The wait needs both the adapter and its two laid-out cells, since the adapter can be set
        // before any rows exist.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals("Quiz 2", ((TextView) grid.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        // The tapped second cell opens its quiz with levelid 2. The extra therefore comes from the
        // tapped item, not from the level's own levelid of 1.
        ScreensTest.tap(grid, grid.getChildAt(1));
        Intent quiz = shadowOf(level).getNextStartedActivity();
        assertEquals(AbbcusLevelQuiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, quiz.getIntExtra("levelid", 0));
    }

    @Test
    public void levelAndQuizWithoutServerSayCannotConnect() throws Exception {
        // With the shared server stopped, every request fails. finally starts a new one so later
        // tests, and the AfterClass stop, still have a server.
        server.stop();
        try {
            open(AbbcusDetaillevelActivity.class, new Intent().putExtra("levelid", 1));
            waitUntil(() -> toast() != null);
            assertTrue(toast().startsWith("Cannot connect"));

            // A quiz whose questions did not come ignores typing and Next.
            AbbcusLevelQuiz quiz = open(AbbcusLevelQuiz.class, new Intent().putExtra("levelid", 1));
            // A count of two means the quiz screen has shown its own failure toast after the level
            // screen's.
            waitUntil(() -> ShadowToast.shownToastCount() == 2);
            type(quiz, R.id.anstext, "5");
            quiz.findViewById(R.id.next).performClick();
            assertNull(shadowOf(quiz).getNextStartedActivity());
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void quizScoresRightAnswersAndSkipsWithNext() throws Exception {
        // Quiz 1 of level 1: answers 9, 1 and 10.
        AbbcusLevelQuiz quiz = open(AbbcusLevelQuiz.class, new Intent().putExtra("levelid", 1));
        TextView question = quiz.findViewById(R.id.question);
        EditText answer = quiz.findViewById(R.id.anstext);
        // The question text stays empty until the quiz answer has been handled, so non-empty text
        // means the questions have loaded.
        waitUntil(() -> question.getText().length() > 0);
        String first = question.getText().toString();

        // The answer is checked as it is typed, and surrounding spaces are ignored: " 9" counts as
        // right and turns the field green.
        answer.setText(" 9");
        assertEquals(quiz.getColor(R.color.green), ((ColorDrawable) answer.getBackground()).getColor());
        // One second of looper time later, the screen has moved on to the next question by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(first.equals(question.getText().toString()));

        // Tapped twice within the second, Next still moves on by one question.
        quiz.findViewById(R.id.next).performClick();
        quiz.findViewById(R.id.next).performClick();
        // The third answer of 10 ends the quiz and starts the result screen with score "2" out of
        // "3": the first and third answers were right and the second was skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer.setText("10");
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(SubmitAbbcusResult.class.getName(), result.getComponent().getClassName());
        assertEquals("2", result.getStringExtra("score"));
        assertEquals("3", result.getStringExtra("ouof"));
        assertEquals(1, result.getIntExtra("levleid", 0));
    }

    @Test
    public void wrongAnswerTurnsLightRedAndEmptyQuizSaysSo() throws Exception {
        AbbcusLevelQuiz quiz = open(AbbcusLevelQuiz.class, new Intent().putExtra("levelid", 1));
        TextView question = quiz.findViewById(R.id.question);
        waitUntil(() -> question.getText().length() > 0);
        EditText answer = quiz.findViewById(R.id.anstext);
        answer.setText("5");
        assertEquals(quiz.getColor(R.color.light_red_2), ((ColorDrawable) answer.getBackground()).getColor());
        // A lone minus sign is also marked wrong rather than ignored.
        answer.setText("-");
        assertEquals(quiz.getColor(R.color.light_red_2), ((ColorDrawable) answer.getBackground()).getColor());

        // Level 999 is expected to come back without questions, and the screen reports that with a
        // toast.
        open(AbbcusLevelQuiz.class, new Intent().putExtra("levelid", 999));
        waitUntil(() -> "Question not Available".equals(toast()));
    }

    @Test
    public void resultIsSubmittedForTheUser() throws Exception {
        signUp();
        SubmitAbbcusResult submit = open(SubmitAbbcusResult.class, new Intent()
                .putExtra("time", "01:05").putExtra("ouof", "3").putExtra("score", "2").putExtra("levleid", 4));
        // The score view shows the score extra over the ouof extra, here 2/3.
        assertEquals("2/3", ((TextView) submit.findViewById(R.id.score)).getText().toString());
        type(submit, R.id.remark, "good");
        submit.findViewById(R.id.submit).performClick();
        assertEquals(DashBoardActivity.class.getName(), waitForNext(submit).getComponent().getClassName());
        // resultsFor looks records up by the UserId that signUp stored. get(0) is the first
        // record, and this user is new in this test.
        Map<String, String> saved = server.resultsFor(prefs().getString("UserId", "")).get(0);
        assertEquals("4", saved.get("AbacusId"));
        assertEquals("01:05", saved.get("TotalTime"));
        assertEquals("good", saved.get("Remark"));
    }

    @Test
    public void videosAreListedAndPlayed() throws Exception {
        signUp();
        // Left before the answer, the list closes its loader.
        Robolectric.buildActivity(VideoListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class))
                .create().destroy();
        // A screen destroyed right after create must have dismissed its loading dialog, so no
        // dialog outlives the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        VideoListActivity list = open(VideoListActivity.class, new Intent().putExtra("CourseId", "1").putExtra("CourseName", "Abacus"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getChildCount() > 0);
        // performClick on the row fires the adapter's item listener, and the VideoName extra must
        // match the row's text.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((TextView) rows.getChildAt(0).findViewById(R.id.txtName)).getText().toString(), detail.getStringExtra("VideoName"));

        // The detail intent is reused as is, so the screen gets exactly the VideoId and VideoName
        // that the row passed.
        VideoDetailActivity video = open(VideoDetailActivity.class, detail);
        VideoView view = video.findViewById(R.id.videoView1);
        // The video URI is set only after the server answers, and the check below looks only at
        // its start.
        waitUntil(() -> shadowOf(view).getVideoURIString() != null);
        assertTrue(shadowOf(view).getVideoURIString().startsWith("https://portal.example/"));
    }
}
