/*
 * Turns presses, keys, menu toggles, undo and redo, and demo steps into changes of the shared
 * AbacusFormat model, and reports each change to the NumberField, the listener and the AbacusView.
 * A bead change follows mark(), then the model change, then changed(), which pushes the marked
 * value onto undo, clears redo and calls report(); undo and redo swap values between the two
 * deques. Settings go through reinit(), which keeps the value, lays the columns out again and sets
 * firstPaint so that the next resizeAbacus() rebuilds the geometry. Model, field, geometry, view,
 * histories and pressed bead are static, so every instance acts on those given to the last
 * constructor call.
 */
package com.lantalio.abacusmodule.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.lantalio.abacusmodule.model.AbacusInterface.Modes;
import com.lantalio.abacusmodule.model.util.Graphics;
import com.lantalio.abacusmodule.model.util.OrientDraw;
import com.lantalio.abacusmodule.model.view.AbacusDraw;
import com.lantalio.abacusmodule.model.view.AbacusGeometry;
import com.lantalio.abacusmodule.model.view.AbacusView;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Draws the abacus on one Canvas and carries out the commands on its beads. A new one is built
 * for every draw, so all that must outlive a draw is static.
 */
public class AbacusCanvas {

    /**
     * Told of every change of the beads.
     */
    public interface BeadMoveListener {
        void onBeadMove(AbacusCanvas abacusCanvas);
    }

    protected static AbacusFormat model;
    protected static NumberField field;
    protected static AbacusGeometry geo;
    protected static AbacusDraw aDraw;
    protected static OrientDraw vDraw;
    /**
     * firstPaint asks the next resizeAbacus() to lay out the geometry again; demo is true while a
     * demo runs.
     */
    protected static boolean firstPaint, demo;
    protected static AbacusView abacusView;
    protected static int lastX, lastY;

    static Graphics graphics;
    /**
     * Values are in rail-0 units: undo gets the value before each change, redo gets the value an
     * undo replaced, and any new change empties redo.
     */
    static final Deque<Long> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();

    /**
     * The bead pressed {column, deck, bead}, or null.
     */
    static int[] pressed;

    /**
     * Value and rail values before the change under way.
     */
    static long markValue;
    /**
     * report() compares the rail values now against these to find which rails changed.
     */
    static long[] markRails;

    static boolean teach;
    /**
     * chapter is the mode the demo runs on; step is the last count shown, from 0 up to model.base.
     */
    static int chapter, step;

    private BeadMoveListener beadMoveListener;

    /**
     * Overwrites the static model, field, geometry and view, so earlier instances act on these
     * too; the drawers are built in resizeAbacus(), not here.
     */
    public AbacusCanvas(final AbacusFormat dFormat, final NumberField dField, final AbacusGeometry dGeo,
            final Canvas dCanvas, final Paint dPaint, final AbacusView dView) {
        model = dFormat;
        field = dField;
        geo = dGeo;
        graphics = new Graphics(dCanvas, dPaint);
        abacusView = dView;
    }

    public void setBeadMoveListener(final BeadMoveListener listener) {
        beadMoveListener = listener;
    }

    /**
     * Lays the geometry out again after a change of format, and builds the drawer.
     */
    public static void resizeAbacus() {
        // Only the first call after a format change lays the geometry out again, at its last core
        // size; the drawers are rebuilt on every call because the vertical setting may have
        // flipped.
        if (firstPaint) {
            Point size = geo.getCoreSize();
            geo.resize(size.x, size.y);
            firstPaint = false;
        }
        vDraw = new OrientDraw(model.getVertical());
        aDraw = new AbacusDraw(geo, graphics, vDraw);
    }

    public static AbacusDraw getDraw() {
        return aDraw;
    }

    public static int getDecimalPosition() {
        return model.decimalPosition;
    }

    /**
     * Losing the focus drops a bead pressed but not released.
     */
    public static void focusReact(final boolean gotFocus) {
        if (!gotFocus) {
            pressed = null;
        }
    }

    /**
     * Must run before the model changes, since changed(), report() and history() read these marks.
     */
    private static void mark() {
        markValue = model.getValue();
        markRails = model.railValues();
    }

    /**
     * A change since mark(): records undo and reports it.
     */
    private void changed() {
        // Only the value is kept, not the mode or the layout, so undoing across a mode change puts
        // the old value onto the new layout.
        undo.push(markValue);
        redo.clear();
        report();
    }

    /**
     * Writes the value into the field and tells the listener, the view and, when teaching, the
     * rails that changed.
     */
    private void report() {
        // The field is written first because the view callback reads the display text from it.
        field.setValue(model);
        if (beadMoveListener != null) {
            beadMoveListener.onBeadMove(this);
        }
        abacusView.callbackAbacus(this, field.getDisplayText());
        long[] now = model.railValues();
        // With teach off the loop stops at once; a column past the marked array, as when columns
        // were added, counts as changed.
        for (int c = 0; teach && c < now.length; c++) {
            if (c >= markRails.length || now[c] != markRails[c]) {
                abacusView.showMessage("Rail " + c + ": " + now[c]);
            }
        }
    }

    /**
     * Sets the abacus to value v as one change; nothing when v does not fit.
     */
    private void setAbacus(final long v) {
        mark();
        // setValue returns false and leaves the beads as they are when v is negative without a
        // sign rail or needs more beads than a rail holds; then no undo entry is made.
        if (model.setValue(v)) {
            changed();
        }
    }

    /**
     * Flips a setting, initializes again keeping the value where it still fits, and repaints.
     */
    private void reinit(final Runnable flip) {
        // The value is read before the flip because initializeAbacus() makes a new bead array at
        // zero; setValue puts it back, or the abacus stays at zero when it no longer fits, such as
        // a negative value once the sign rail is gone. No undo entry is made.
        long v = model.getValue();
        flip.run();
        model.initializeAbacus();
        model.setValue(v);
        field.setValue(model);
        firstPaint = true;
        abacusView.invalidate();
    }

    /**
     * A new abacus at zero in mode m, as one change.
     */
    private void newMode(final int m) {
        // The mark holds the old value, so an undo later sets that value on the new mode's layout.
        mark();
        model.setMode(m);
        model.initializeAbacus();
        firstPaint = true;
        changed();
    }

    public void selectAbacus(final int x, final int y) {
        // lastX and lastY keep the column and deck of a press that hit a bead.
        pressed = geo.find(x, y);
        if (pressed != null) {
            lastX = pressed[0];
            lastY = pressed[1];
        }
    }

    /**
     * Moves the bead pressed: to the beam with those between if it was at rest, else back to rest
     * with those beyond it. Returns 2 when beads moved, else 0.
     */
    public int releaseAbacus(final int x, final int y) {
        // pressed is cleared first, so a release without a press, or a second release, does
        // nothing; the release point is not used, only the bead pressed.
        int[] p = pressed;
        pressed = null;
        if (p == null) {
            return 0;
        }
        int c = model.bead[p[0]][p[1]];
        // c is how many beads are counted; j is the pressed bead's index counted from the end that
        // counts first, reversed on an oriented deck. With 5 lower beads and c = 2, pressing j = 4
        // (at rest) targets 5, a move of +3; pressing j = 0 (counted) targets 0, a move of -2.
        int j = model.orientation[p[1]] ? model.beads(p[0], p[1]) - 1 - p[2] : p[2];
        directMove(((j < c) ? j : j + 1) - c, p[0], p[1]);
        return 2;
    }

    /**
     * Counts dp more beads (negative: fewer) on column x, deck y.
     */
    public void directMove(final int dp, final int x, final int y) {
        // Clamped between 0 and the deck's bead count, so an overshoot stops at the ends: with 4
        // beads, 3 counted and dp +5 the count becomes 4. No change means no undo entry.
        int n = Math.max(0, Math.min(model.beads(x, y), model.bead[x][y] + dp));
        if (n != model.bead[x][y]) {
            mark();
            model.bead[x][y] = n;
            changed();
        }
    }

    /**
     * '4' / '6' move the input one rail left / right; '8' / '2' move one bead up / down, all of
     * the deck with shift.
     */
    public void moveAbacusInput(final int x, final int y, final char key, final boolean shift) {
        if (key == '4' || key == '6') {
            // A higher column index is drawn further left, since columns count from the right; the
            // new rail is only stored in lastX, clamped to the columns.
            lastX = Math.max(0, Math.min(model.getCols() - 1, x + ((key == '4') ? 1 : -1)));
            return;
        }
        // dir is +1 for '8' on the lower deck or '2' on the upper, that is toward the beam, and is
        // reversed on an oriented deck; shift scales it to the whole deck and directMove clamps
        // the result. Any key other than '8' acts as '2'.
        int dir = (((key == '8') == (y == 0)) != model.orientation[y]) ? 1 : -1;
        directMove(shift ? dir * model.beads(x, y) : dir, x, y);
    }

    public void clearAbacus() {
        mark();
        model.initializeAbacus();
        changed();
    }

    public void incrementAbacus() {
        // Adds one unit of the rail at the decimal position: 1 with decimalPosition 0, base
        // squared with 2. A result that does not fit is dropped.
        setAbacus(model.getValue() + model.getPlace(model.decimalPosition));
    }

    public void decrementAbacus() {
        setAbacus(model.getValue() - model.getPlace(model.decimalPosition));
    }

    /**
     * Each rail's digit d becomes base-1-d.
     */
    public void complementAbacus() {
        // The magnitude's digits are taken one rail base at a time over every rail, so rails above
        // the top digit become base-1 too: 42 on three base-10 rails gives 7 + 50 + 900 = 957. The
        // sign is kept.
        long v = model.getValue(), a = Math.abs(v), c = 0, p = 1;
        for (int r = 0; r < model.rails; r++) {
            int b = model.railBase(r);
            c += (b - 1 - a % b) * p;
            a /= b;
            p *= b;
        }
        setAbacus((v < 0) ? -c : c);
    }

    public void undoAbacus() {
        history(undo, redo);
    }

    public void redoAbacus() {
        history(redo, undo);
    }

    /**
     * Takes the last value of one history, keeping the present one in the other.
     */
    private void history(final Deque<Long> from, final Deque<Long> to) {
        // An empty history does nothing; otherwise the present value goes onto the other history
        // so the step can be reversed, and report() is used instead of changed() so redo is not
        // cleared.
        if (!from.isEmpty()) {
            mark();
            to.push(markValue);
            model.setValue(from.pop());
            report();
        }
    }

    /**
     * The next mode, GENERIC left out.
     */
    public void changeFormatAbacus() {
        // GENERIC is the last mode, ordinal 7, so MEDIEVAL (6) wraps to CHINESE (0) and GENERIC is
        // never reached.
        newMode((model.mode + 1) % Modes.GENERIC.ordinal());
    }

    /**
     * Bead look: round, diamond, slot.
     */
    public void changeMuseumAbacus() {
        // From neither look, diamond turns on; from diamond, slot turns on and diamond off; from
        // slot, both turn off.
        reinit(() -> {
            boolean wasDiamond = model.diamond;
            model.diamond = !model.diamond && !model.slot;
            model.slot = wasDiamond;
        });
    }

    public void toggleVerticalAbacus() {
        reinit(() -> model.vertical = !model.vertical);
    }

    public void toggleNegativeSignAbacus() {
        reinit(() -> model.sign = !model.sign);
    }

    public void toggleGroupingAbacus() {
        reinit(() -> field.group = !field.group);
    }

    public void toggleRomanNumeralsAbacus() {
        reinit(() -> field.romanNumerals = !field.romanNumerals);
    }

    public void toggleLatinAbacus() {
        reinit(() -> field.latin = !field.latin);
    }

    public void toggleAncientRomanAbacus() {
        reinit(() -> field.ancientRoman = !field.ancientRoman);
    }

    public void toggleModernRomanAbacus() {
        reinit(() -> model.modernRoman = !model.modernRoman);
    }

    /**
     * Twelve units of rail 0 carry into rail 1; off.
     */
    public void toggleAnomalyAbacus() {
        reinit(() -> {
            // Rail 0 then counts to 12 before it carries; clearing anomalySq also turns the watch
            // off.
            model.anomaly = (model.anomaly == 0) ? 12 : 0;
            model.shiftAnomaly = 0;
            model.anomalySq = 0;
        });
    }

    /**
     * A clock: rails 1 and 3 count in base 6; off.
     */
    public void toggleWatchAbacus() {
        reinit(() -> {
            // Both fields take one new value, 6 or 0, decided by anomalySq. Rails 1 and 3 then
            // count in base 6, so the places are 1, 10, 60, 600 and 3600.
            model.anomaly = model.anomalySq = (model.anomalySq == 0) ? 6 : 0;
            model.shiftAnomaly = 1;
            model.shiftAnomalySq = 3;
        });
    }

    public void toggleQuartersAbacus() {
        togglePiece(4);
    }

    public void toggleEighthsAbacus() {
        togglePiece(8);
    }

    public void toggleTwelfthsAbacus() {
        togglePiece(12);
    }

    private void togglePiece(final int n) {
        // Choosing another size replaces the one set: eighths after quarters gives 8, not both; a
        // nonzero piece adds a PIECE column at the decimal position.
        reinit(() -> model.piece[0] = (model.piece[0] == n) ? 0 : n);
    }

    public void toggleQuarterPercentsAbacus() {
        reinit(() -> model.piecePercent[0] = (model.piecePercent[0] == 4) ? 0 : 4);
    }

    public void toggleSubdecksAbacus() {
        reinit(() -> model.subdeck = (model.subdeck == 3) ? 0 : 3);
    }

    public void speedUpAbacus() {
        // The delay never drops below 1 and never goes above 1000.
        setSpeed(Math.max(1, geo.getDelay() / 2));
    }

    public void slowDownAbacus() {
        setSpeed(Math.min(1000, geo.getDelay() * 2));
    }

    private static void setSpeed(final int delay) {
        geo.setDelay(delay);
        // Short delays get fewer slices: 20 gives 5, 45 gives 10, and 50 or more gives 10.
        geo.setNumberSlices((delay < 50) ? delay / 5 + 1 : 10);
    }

    public void toggleRightToLeftAbacusAdd() {
        abacusView.setRightToLeftAdd(!abacusView.getRightToLeftAdd());
    }

    public void toggleRightToLeftAbacusMult() {
        abacusView.setRightToLeftMult(!abacusView.getRightToLeftMult());
    }

    /**
     * While on, each change reports the rails that changed.
     */
    public void toggleTeachAbacus() {
        teach = !teach;
    }

    /**
     * Entering opens chapter 0 on a cleared abacus.
     */
    public void toggleDemoAbacus() {
        demo = !demo;
        if (demo) {
            // The chapter clears the abacus to zero through newMode, which records an undo entry.
            showChapterAbacus(0);
        } else {
            abacusView.killDemoDialog();
        }
    }

    /**
     * Chapter c counts from 0 to the base on mode c.
     */
    public void showChapterAbacus(final int c) {
        chapter = c;
        step = 0;
        // c is used as a mode ordinal and as an index into Modes.values(), so it must name a mode.
        newMode(c);
        abacusView.showMessage("Chapter " + (c + 1) + ": "
                + AbacusInterface.titleName(Modes.values()[c].toString()) + ", counting to " + model.base);
    }

    /**
     * One step of the chapter: the beads that differ move through the view.
     */
    public void showNextAbacus() {
        // Nothing happens once the count has reached the base.
        if (step >= model.base) {
            return;
        }
        // beadsFor gives the beads for the next count; only column and deck pairs that differ go
        // to the view, with the signed bead difference. This method does not change the beads
        // itself.
        int[][] t = model.beadsFor(++step);
        abacusView.showMessage("Count " + step);
        for (int c = 0; c < t.length; c++) {
            for (int d = 0; d < 2; d++) {
                if (t[c][d] != model.bead[c][d]) {
                    abacusView.callbackAbacusDemo(geo.getDelay(), t[c][d] - model.bead[c][d], c, d);
                }
            }
        }
    }

    public void showMoreAbacus() {
        // Loops as long as showNextAbacus() raises step, which it does on every call until step
        // reaches the base.
        while (step < model.base) {
            showNextAbacus();
        }
    }

    public void showRepeatAbacus() {
        showChapterAbacus(chapter);
    }

    public void showJumpAbacus() {
        // Wraps from chapter 4 (DANISH) back to 0, so this never reaches ROMAN or MEDIEVAL.
        showChapterAbacus((chapter + 1) % 5);
    }

}  // AbacusCanvas class
