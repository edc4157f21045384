/*
 * Drives the abacus screen under Robolectric by sending down/up touch pairs at positions taken
 * from AbacusCanvas.geo. After the taps it checks the text in text1 and the value held by
 * AbacusCanvas.model. It then presses button1 through every mode, checking the button label and
 * the cleared text. A second test checks that Graphics.fillPolygon draws its path twice, filled
 * and then stroked.
 */
package com.lantalio.abacusmodule.model;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.R;
import com.lantalio.abacusmodule.model.util.Graphics;
import com.lantalio.abacusmodule.model.view.AbacusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The abacus screen, tapped and its format button pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class AbacusAppTest {

    private AbacusView view;

    /**
     * Both events carry time 0 and the same point, so the view sees an instant tap with no
     * movement.
     */
    private void tap(final int x, final int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapBead(final int c, final int d, final int i) {
        Point p = AbacusCanvas.geo.beadAt(c, d, i);
        tap(p.x, p.y);
    }

    @Test
    public void tapsBeadsAndCyclesFormats() {
        AbacusApp app = Robolectric.buildActivity(AbacusApp.class).setup().get();
        view = app.findViewById(R.id.abacus);
        EditText text = app.findViewById(R.id.text1);
        Button button = app.findViewById(R.id.button1);
        // The view gets a 700 by 500 frame and is drawn once onto a bitmap of the same size before
        // any bead position is read.
        view.layout(0, 0, 700, 500);
        view.draw(new Canvas(Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888)));

        // Traced values: beadAt(0, 0, 0) gives 1, beadAt(1, 1, 0) then adds 50 to make 51, and
        // beadAt(0, 0, 4) brings the text to 55.
        tapBead(0, 0, 0);
        assertEquals("1", text.getText().toString());
        tapBead(1, 1, 0);
        assertEquals("51", text.getText().toString());
        tapBead(0, 0, 4);
        assertEquals("55", text.getText().toString());

        // Halfway between two rails, beside every bead, nothing moves.
        int half = (AbacusCanvas.geo.beadAt(0, 0, 0).x - AbacusCanvas.geo.beadAt(1, 0, 0).x) / 2;
        AbacusFormat m = AbacusCanvas.model;
        for (int c = 0; c < m.getCols(); c++) {
            for (int d = 0; d < 2; d++) {
                // m.beads(c, d) sets the loop bound, so every bead position on every column is
                // tried, offset sideways by half.
                for (int i = 0; i < m.beads(c, d); i++) {
                    Point p = AbacusCanvas.geo.beadAt(c, d, i);
                    tap(p.x + half, p.y);
                }
            }
        }
        // The value is still the 55 from the three earlier taps, which shows that none of the
        // offset taps moved a bead.
        assertEquals(55, m.getValue());
        assertEquals("55", text.getText().toString());

        // Seven presses cover every mode once. Press n expects mode n % 7, so the seventh press
        // returns to mode 0. The label is the enum name plus its FORMAT_STRINGS entry, and each
        // change resets the text to "0".
        for (int n = 1; n <= 7; n++) {
            button.performClick();
            int mode = n % 7;
            assertEquals(mode, m.mode);
            assertEquals(AbacusInterface.Modes.values()[mode] + " " + AbacusInterface.FORMAT_STRINGS[mode],
                    button.getText().toString());
            assertEquals("0", text.getText().toString());
        }
    }

    @Test
    public void polygonIsFilledThenOutlined() {
        List<Paint.Style> styles = new ArrayList<>();
        // The Canvas subclass records the paint style of each drawPath call instead of drawing
        // anything.
        Canvas canvas = new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                styles.add(paint.getStyle());
            }
        };
        new Graphics(canvas, new Paint()).fillPolygon(Color.RED, Color.BLACK,
                new Point[] {new Point(0, 0), new Point(10, 0), new Point(5, 10)});
        // The interior is filled first and the outline stroked over it, so the fill cannot cover
        // the outline.
        assertEquals(Arrays.asList(Paint.Style.FILL, Paint.Style.STROKE), styles);
    }
}
