/*
 * Robolectric tests that run the start, log-in, dashboard and quiz-level activities in-process and
 * check, after each click, which activity was started and with which extras. Every started intent
 * is read back through next(), so each test clicks once and then takes exactly one intent. Login
 * depends on credentials written to the "prefs" file before the activity is built. The quiz-level
 * tests take their section from the CourseId extra, and the grid test needs real touch dispatch.
 */
package com.lantalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.GameApplication;
import com.lantalio.R;
import com.lantalio.abacusmodule.model.AbacusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that need no server: start, log in, dashboard and quiz levels. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Robolectric queues every startActivity call, and getNextStartedActivity removes and returns
     * the oldest one. Each call therefore uses up one intent, and it gives null once the queue is
     * empty.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensSignupAndGoesToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // getCachedFont returns only a typeface that is already in the font cache, so this passes
        // only if app_font was loaded before any activity was built.
        assertNotNull(ResourcesCompat.getCachedFont(app, R.font.app_font));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that matches MAIN/LAUNCHER within the app's own package, so the
        // manifest must declare SignupActivity as that entry.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SignupActivity.class.getName(), launcher);

        // setup() runs create, start, resume and visible, which isShown() needs to return true.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertTrue(signup.findViewById(R.id.btn_getotp).isShown());
        signup.findViewById(R.id.txtSignUp).performClick();
        assertEquals(LoginActivity.class.getName(), next(signup).getComponent().getClassName());
        // The activity finishes after starting LoginActivity, so Back does not lead back to it.
        assertTrue(signup.isFinishing());
    }

    @Test
    public void loginChecksSavedUser() {
        // commit() writes synchronously, so the credentials are stored before LoginActivity is
        // created and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("username", "asha").putString("password", "secret").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.edtUserName);
        EditText password = login.findViewById(R.id.edtPwd);

        login.findViewById(R.id.btnLogin).performClick();
        // Both fields get the error from a single click, so each field is checked without stopping
        // at the first empty one.
        assertEquals("Field is Required.", user.getError().toString());
        assertEquals("Field is Required.", password.getError().toString());

        user.setText("asha");
        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(password.getError() != null);
        // A failed attempt starts nothing, so the next intent taken in this test is the one from
        // the successful login.
        assertNull(next(login));

        password.setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(DashBoardActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("loggedIN", false));
    }

    @Test
    public void dashboardOpensEachScreen() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnAbacus).performClick();
        assertEquals(AbacusApp.class.getName(), next(dashboard).getComponent().getClassName());
        dashboard.findViewById(R.id.btnAbacusQuiz).performClick();
        // Only CourseId is checked here; the vedic click below confirms that both quiz buttons
        // target AbbcusQuizActivity.
        assertEquals("1", next(dashboard).getStringExtra("CourseId"));
        dashboard.findViewById(R.id.btnVedicQuiz).performClick();
        Intent vedic = next(dashboard);
        assertEquals(AbbcusQuizActivity.class.getName(), vedic.getComponent().getClassName());
        assertEquals("-4", vedic.getStringExtra("CourseId"));
        dashboard.findViewById(R.id.btnVideos).performClick();
        Intent videos = next(dashboard);
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("Abacus", videos.getStringExtra("CourseName"));
    }

    private static AbbcusQuizActivity quizLevels(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbbcusQuizActivity.class).putExtra("CourseId", courseId);
        // Layout must have run so that the level grid has child views for tap() to hit.
        return Robolectric.buildActivity(AbbcusQuizActivity.class, intent).setup().visible().get();
    }

    @Test
    public void vedicSectionOpensLevels201To204() {
        AbbcusQuizActivity quiz = quizLevels("-4");
        assertEquals(View.GONE, quiz.findViewById(R.id.levelid).getVisibility());
        int[] buttons = {R.id.basic, R.id.advance, R.id.master, R.id.grandMaster};
        for (int i = 0; i < buttons.length; i++) {
            quiz.findViewById(buttons[i]).performClick();
            // Button i opens level 201 + i, for example master (i = 2) opens 203.
            assertEquals(201 + i, next(quiz).getIntExtra("levelid", 0));
        }
    }

    @Test
    public void abacusSectionOpensKgLevelsAndGridLevels() {
        AbbcusQuizActivity quiz = quizLevels("1");
        assertEquals(View.GONE, quiz.findViewById(R.id.lvVedicQuiz).getVisibility());
        int[] buttons = {R.id.kg1, R.id.kg2, R.id.kg3, R.id.kg4};
        for (int i = 0; i < buttons.length; i++) {
            quiz.findViewById(buttons[i]).performClick();
            assertEquals(101 + i, next(quiz).getIntExtra("levelid", 0));
        }
        RecyclerView grid = quiz.findViewById(R.id.levelid);
        assertEquals(10, grid.getAdapter().getItemCount());
        // The level is opened through the list's touch dispatch instead of performClick on the
        // child. The test then holds whether the click is handled by a child listener or from the
        // list's touch events. The list is freshly laid out and not scrolled, so child 4 is
        // adapter position 4, and it gives levelid 5 (position + 1).
        tap(grid, grid.getChildAt(4));
        Intent level = next(quiz);
        assertEquals(AbbcusDetaillevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(5, level.getIntExtra("levelid", 0));
    }

    /** A tap as a finger makes it: down and up on the middle of the child. */
    static void tap(RecyclerView list, View child) {
        // Child left and top are relative to the list, so this is the child's centre in the
        // coordinates the list receives. For example, left 0 and width 200 give x = 100.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        // Both events share one downTime, so they form a single gesture. The up comes 50 ms later,
        // well under the long-press timeout, so it counts as a tap.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
