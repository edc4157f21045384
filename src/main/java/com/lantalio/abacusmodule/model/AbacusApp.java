/*
 * Hosts the AbacusView and keeps its value, a format button and an EditText in step. Touch presses
 * and releases go to the view's AbacusCanvas; when the view reports new text the digits are
 * stored, shown as a scaled decimal and a bump sound plays, and a release returning 2 refreshes
 * the field and plays a move sound. The button changes the format, advances counter for its label
 * and plays a drip sound. The view, digits, counter and the three lazily made players are static,
 * so they are shared by every instance of this activity.
 */
package com.lantalio.abacusmodule.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lantalio.R;
import com.lantalio.abacusmodule.model.view.AbacusView;

import java.math.BigDecimal;

/**
 * Activity showing the abacus with its format button and value field.
 */

public class AbacusApp extends AppCompatActivity {

    static AbacusView aView;

    /**
     * Last text reported by the view, trimmed; changeToDecimal scales it before display.
     */
    static String digits = "0";

    static MediaPlayer bumpPlayer;
    static MediaPlayer movePlayer;
    static MediaPlayer dripPlayer;

    static final boolean DEBUG = false;

    // Volume of the sound effects
    static final float VOLUME = 0.4f;

    /**
     * Activates the activity for the user interface.
     */
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.standard);

        // aView is static, so each new activity replaces the view used by the listeners and the
        // static helpers.
        aView = findViewById(R.id.abacus);
        aView.setOnCreateContextMenuListener(this);
        aView.setOnTouchListener(new TrackingTouchListener(this));

        aView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, final int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                // Consume Space and Enter keys on the view
                if (keyCode == KeyEvent.KEYCODE_SPACE
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }  // onKey()
        });

        final EditText text = findViewById(R.id.text1);
        aView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining or losing focus the button label is rebuilt from the current counter
                // and the field shows the raw digits, not the scaled value from changeToDecimal.
                AbacusView.focusReact(hasFocus);
                ((Button) findViewById(R.id.button1)).setText(AbacusInterface.titleName(AbacusInterface.Modes.values()[counter].toString()) + " " + AbacusInterface.FORMAT_STRINGS[counter]);
                text.setText(digits);
            }
        });

        Button button = findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The format changes first; counter advances afterwards and the label is set from
                // the advanced value.
                changeFormatAbacus();

                String s = text.getText().toString();
                // A leading 1 becomes 0 and BigDecimal normalizes the rest, e.g. "1.5" gives "0.5"
                // and "123" gives "23"; non-numeric text makes BigDecimal throw.
                if (s.startsWith("1")) {  // replace a leading 1 with 0
                    StringBuilder s2 = new StringBuilder(s);
                    s2.setCharAt(0, '0');
                    s = changeDecimal(s2.toString());
                    text.setText(s);
                }

                counter++;
                // counter wraps to 0 once it reaches FORMAT_STRINGS.length - 1, so with five
                // strings it runs 0 to 3.
                if (counter >= AbacusInterface.FORMAT_STRINGS.length - 1) {
                    counter = 0;
                }

                ((Button) findViewById(R.id.button1)).setText(AbacusInterface.Modes.values()[counter] + " " + AbacusInterface.FORMAT_STRINGS[counter]);
                // Sound failures are caught and printed so the invalidate below still runs.
                try {
                    playDrip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aView.invalidate();
            }

        });

        if (aView == null) {
            return;
        }
        // Non-numeric text makes changeToDecimal throw NumberFormatException.
        aView.setTextChangeListener(new AbacusView.TextChangeListener() {
            public void onTextChange(String newText) {
                digits = newText.trim();
                text.setText(changeToDecimal(digits));
                try {
                    playBump();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aView.invalidate();
            }
        });
    }

    static void changeFormatAbacus() {
        AbacusView.changeFormatAbacus();
    }

    /**
     * Index into AbacusInterface.Modes and FORMAT_STRINGS for the button label.
     */
    static int counter = 0;

    static String changeDecimal(String s) {
        return new BigDecimal(s).toString();
    }

    /**
     * Treats s as an unscaled number, divides it by 10 to the decimal position and keeps that many
     * places with half-up rounding, e.g. "1234" with position 2 gives "12.34" and with position 0
     * gives "1234".
     */
    static String changeToDecimal(String s) {
        BigDecimal one = new BigDecimal(s);
        int decimalPosition = AbacusCanvas.getDecimalPosition();
        BigDecimal result = one.divide(BigDecimal.valueOf(Math.pow(10, decimalPosition)), decimalPosition, BigDecimal.ROUND_HALF_UP);
        return result.toString();
    }

    /**
     * Plays the bump sound.
     */
    void playBump() {
        // The player is made once from the raw resource looked up by name and set to VOLUME; later
        // calls pause it and start it again. If creation fails, MediaPlayer.create returns null
        // and setVolume throws, which callers catch.
        Context context = aView.getContext();
        final int id = getResources().getIdentifier("bump", "raw", context.getPackageName());
        if (bumpPlayer == null) {
            bumpPlayer = MediaPlayer.create(context, id);
            bumpPlayer.setVolume(VOLUME, VOLUME);
        } else {
            bumpPlayer.pause();
        }
        bumpPlayer.start();
    }

    /**
     * Plays the move sound.
     */
    void playMove() {
        // Same pattern as playBump, with its own static player.
        Context context = aView.getContext();
        final int id = getResources().getIdentifier("move", "raw", context.getPackageName());
        if (movePlayer == null) {
            movePlayer = MediaPlayer.create(context, id);
            movePlayer.setVolume(VOLUME, VOLUME);
        } else {
            movePlayer.pause();
        }
        movePlayer.start();
    }

    /**
     * Plays the drip sound.
     */
    void playDrip() {
        Context context = aView.getContext();
        final int id = getResources().getIdentifier("drip", "raw", context.getPackageName());
        if (dripPlayer == null) {
            dripPlayer = MediaPlayer.create(context, id);
            dripPlayer.setVolume(VOLUME, VOLUME);
        } else {
            dripPlayer.pause();
        }
        dripPlayer.start();
    }

    /**
     * The players hold this activity, so they are released with it; the next sound makes them
     * again.
     */
    @Override
    protected void onDestroy() {
        for (MediaPlayer player : new MediaPlayer[] {bumpPlayer, movePlayer, dripPlayer}) {
            if (player != null) player.release();
        }
        bumpPlayer = movePlayer = dripPlayer = null;
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }


    /*
    * Handles touch events on the abacus view.
    */
    private static final class TrackingTouchListener
            implements View.OnTouchListener {
        /**
         * Activity used to reach the text field and the move sound.
         */
        AbacusApp aApp;

        TrackingTouchListener(AbacusApp app) {
            aApp = app;
        }

        public boolean onTouch(View view, MotionEvent nativeEvent) {
            // Masking drops the pointer index so secondary-finger down and up events match the
            // cases below.
            final int action = nativeEvent.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {  // native Android MotionEvents

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Until the view has its canvas, touches are reported as unhandled.
                    if (AbacusView.getAbacusCanvas() == null) return false;
                    AbacusView.getAbacusCanvas().selectAbacus((int) nativeEvent.getX(), (int) nativeEvent.getY());
                    return true;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    if (AbacusView.getAbacusCanvas() == null) return false;
                    int stat = AbacusView.getAbacusCanvas().releaseAbacus(
                            (int) nativeEvent.getX(), (int) nativeEvent.getY());
                    // Only a release status of 2 refreshes the field from digits and plays the
                    // move sound; any other status just consumes the event.
                    if (stat == 2) {
                        EditText editText = aApp.findViewById(R.id.text1);
                        editText.setText(changeToDecimal(digits));

                        try {
                            aApp.playMove();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        aView.invalidate();
                    }
                    return true;
                }
                // Moves leave the switch and return false.
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    return false;
            }  // switch
            return false;
        }  // onTouch

    }  // TrackingTouchListener.
}
