/*
 * Holds the deck settings and the counted beads that AbacusCanvas changes, AbacusGeometry lays out
 * and NumberField reads. initializeAbacus() must run after any setting that changes the columns,
 * because it rebuilds kind and zeroes bead. Values convert through place values built from
 * railBase(), so the anomaly settings change where rails carry: getValue() sums counted beads
 * times place values, and beadsFor() splits a value back into beads per rail, or gives null when
 * it does not fit.
 */
package com.lantalio.abacusmodule.model;

import com.lantalio.abacusmodule.model.AbacusInterface.Modes;

import java.util.Arrays;

/**
 * The abacus model: its format and the beads counted on each rail. Columns are numbered from the
 * right; each is a value rail (its rail number) or the SIGN, PIECE or PERCENT rail. Deck 1 is the
 * upper deck, deck 0 the lower.
 */
public class AbacusFormat {

    /**
     * These are negative so they never clash with rail numbers; kind < SIGN picks out the piece
     * and percent columns.
     */
    public static final int SIGN = -1, PIECE = -2, PERCENT = -3;

    // Preset beads per mode, in the order of Modes.
    private static final int[] UPPER = {2, 1, 1, 0, 0, 1, 1};
    /**
     * A preset with 10 lower beads has no upper deck.
     */
    private static final int[] LOWER = {5, 4, 5, 10, 10, 4, 4};

    int mode, base, rails, railIndex, subdeck, decimalPosition, groupSize = 3;
    int anomaly, shiftAnomaly, anomalySq, shiftAnomalySq;
    boolean vertical, slot, diamond, sign, modernRoman;
    /**
     * number is the beads per deck, factor what one bead is worth, and spaces the gap in bead
     * lengths between counted beads and beads at rest.
     */
    final int[] number = new int[2], factor = new int[2], spaces = new int[2];
    final int[] piece = new int[2], piecePercent = new int[2];
    /**
     * true counts a deck's beads from its far end.
     */
    final boolean[] orientation = new boolean[2];

    /**
     * Kind of each column, and the beads counted per column and deck.
     */
    int[] kind;
    int[][] bead;

    /**
     * A CHINESE abacus of the given rails at zero.
     */
    public AbacusFormat(final int nRails) {
        rails = nRails;
        setMode(Modes.CHINESE.ordinal());
        initializeAbacus();
    }

    /**
     * Sets the mode and, for every mode but GENERIC, its preset decks.
     */
    public void setMode(final int m) {
        mode = m;
        if (m == Modes.GENERIC.ordinal()) {
            return;
        }
        base = 10;
        // A deck of 10 beads leaves a gap of two bead lengths, other decks one, and an empty deck
        // none.
        number[1] = UPPER[m];
        number[0] = LOWER[m];
        for (int d = 0; d < 2; d++) {
            // In every preset mode a lower bead is worth 1 and an upper bead 5.
            factor[d] = (d == 0) ? 1 : 5;
            spaces[d] = (number[d] == 0) ? 0 : (number[d] == 10) ? 2 : 1;
            // Only DANISH's lower deck counts from the far end.
            orientation[d] = d == 0 && m == Modes.DANISH.ordinal();
        }
        diamond = m == Modes.JAPANESE.ordinal() || m == Modes.KOREAN.ordinal();
        slot = m == Modes.ROMAN.ordinal();
    }

    public void setBase(final int b) { base = b; }
    public void setRails(final int n) { rails = n; }
    public void setVertical(final boolean v) { vertical = v; }
    public void setSlot(final boolean s) { slot = s; }
    public void setDiamond(final boolean d) { diamond = d; }
    public void setRailIndex(final int i) { railIndex = i; }
    public void setOrientation(final int deck, final boolean o) { orientation[deck] = o; }
    public void setNumber(final int deck, final int n) { number[deck] = n; }
    public void setFactor(final int deck, final int f) { factor[deck] = f; }
    public void setSpaces(final int deck, final int s) { spaces[deck] = s; }
    public void setPiece(final int deck, final int p) { piece[deck] = p; }
    public void setPiecePercent(final int deck, final int p) { piecePercent[deck] = p; }
    public void setSubdeck(final int s) { subdeck = s; }
    public void setSign(final boolean s) { sign = s; }
    public void setDecimalPosition(final int p) { decimalPosition = p; }
    public void setGroupSize(final int s) { groupSize = s; }
    public void setAnomaly(final int a) { anomaly = a; }
    public void setShiftAnomaly(final int s) { shiftAnomaly = s; }
    public void setAnomalySq(final int a) { anomalySq = a; }
    public void setShiftAnomalySq(final int s) { shiftAnomalySq = s; }
    public void setModernRoman(final boolean m) { modernRoman = m; }

    // No drawing or text uses these settings.
    public void setSubmode(final int s) { }
    public void setSubbase(final int s) { }
    public void setColorScheme(final int s) { }
    public void setShiftPercent(final int s) { }
    public void setSubbead(final int s) { }

    /**
     * Lays out the columns for the settings and puts every bead at rest.
     */
    public void initializeAbacus() {
        // rails + 3 leaves room for at most one PIECE, one PERCENT and one SIGN column; the array
        // is trimmed to the n used.
        int[] k = new int[rails + 3];
        int n = 0;
        for (int r = 0; r < rails; r++) {
            // The PIECE column goes just right of rail decimalPosition: with 3 rails,
            // decimalPosition 1 and quarters, kind is {0, PIECE, 1, 2}.
            if (piece[0] > 0 && r == decimalPosition) {
                k[n++] = PIECE;
            }
            if (piecePercent[0] > 0 && r == decimalPosition - 2) {
                k[n++] = PERCENT;
            }
            k[n++] = r;
        }
        if (sign) {
            // The sign column is always last, the leftmost, which getValue() and beadsFor() rely
            // on.
            k[n++] = SIGN;
        }
        kind = Arrays.copyOf(k, n);
        // The new array is all zero, every bead at rest.
        bead = new int[n][2];
    }

    public boolean getVertical() { return vertical; }
    public boolean getSlot() { return slot; }
    public boolean getDiamond() { return diamond; }
    public int getRailIndex() { return railIndex; }
    public int getDecimalPosition() { return decimalPosition; }
    public int getCols() { return kind.length; }
    public int getKind(final int c) { return kind[c]; }

    /**
     * Number of beads on column c, deck d.
     */
    public int beads(final int c, final int d) {
        switch (kind[c]) {
            case SIGN: return (d == 0) ? 1 : 0;
            // Quarters give a rail of 3 beads, eighths 7.
            case PIECE: return (d == 0) ? piece[0] - 1 : 0;
            case PERCENT: return (d == 0) ? piecePercent[0] - 1 : 0;
            default: return number[d];
        }
    }

    /**
     * Group of bead i on a piece rail drawn in subdecks, else 0.
     */
    private int group(final int c, final int i) {
        // Spreads the piece beads over subdeck groups: with 7 beads and subdeck 3, i * 3 / 7 puts
        // beads 0–2 in group 0, 3–4 in group 1 and 5–6 in group 2, each group adding one slot.
        return (kind[c] < SIGN && subdeck > 0) ? i * subdeck / beads(c, 0) : 0;
    }

    /**
     * Position of bead i (0 next to the beam) of column c, deck d, in bead lengths from the beam.
     */
    public int slot(final int c, final int d, final int i) {
        int n = beads(c, d);
        // On a plain deck, counted beads keep their index and beads at rest move out by spaces; an
        // oriented deck is the reverse. Lower deck, 4 beads, 1 counted, spaces 1: slots 0, 2, 3,
        // 4.
        boolean counted = (orientation[d] ? n - 1 - i : i) < bead[c][d];
        return i + group(c, i) + ((counted != orientation[d]) ? 0 : spaces[d]);
    }

    /**
     * Length of deck d in bead lengths.
     */
    public int deckSlots(final int d) {
        // Takes the longest column's bead run, group slots included, plus the gap; AbacusGeometry
        // divides the height by both decks' lengths.
        int max = 0;
        for (int c = 0; c < kind.length; c++) {
            int n = beads(c, d);
            if (n > 0) {
                max = Math.max(max, n + group(c, n - 1));
            }
        }
        return max + spaces[d];
    }

    /**
     * Base of rail r, where the anomalies apply.
     */
    int railBase(final int r) {
        // anomaly is checked first, so when both shifts name one rail, anomaly wins.
        if (anomaly > 0 && r == shiftAnomaly) {
            return anomaly;
        }
        return (anomalySq > 0 && r == shiftAnomalySq) ? anomalySq : base;
    }

    /**
     * Place value of rail r in units of rail 0.
     */
    long getPlace(final int r) {
        // Multiplies the bases of all lower rails: base 10 gives 100 for rail 2, and with the
        // watch on rail 2 gives 10 × 6 = 60.
        long p = 1;
        for (int i = 0; i < r; i++) {
            p *= railBase(i);
        }
        return p;
    }

    /**
     * What the counted beads of every column are worth on their rail.
     */
    long[] railValues() {
        long[] v = new long[kind.length];
        for (int c = 0; c < v.length; c++) {
            // Sign and piece columns get values too; getValue() adds only the columns with kind >=
            // 0.
            v[c] = bead[c][0] * factor[0] + bead[c][1] * factor[1];
        }
        return v;
    }

    /**
     * The value in units of rail 0, pieces left out.
     */
    public long getValue() {
        long[] rv = railValues();
        long v = 0;
        for (int c = 0; c < kind.length; c++) {
            if (kind[c] >= 0) {
                v += rv[c] * getPlace(kind[c]);
            }
        }
        int last = kind.length - 1;
        // A counted sign bead negates the sum; the sign column is looked for only in the last
        // place.
        return (kind[last] == SIGN && bead[last][0] > 0) ? -v : v;
    }

    /**
     * The beads counted for value v, pieces as they are, or null when v does not fit.
     */
    int[][] beadsFor(long v) {
        int[][] b = new int[kind.length][2];
        if (v < 0) {
            if (!sign) {
                return null;
            }
            // The sign bead goes on the last column, where initializeAbacus() puts SIGN.
            b[kind.length - 1][0] = 1;
            v = -v;
        }
        for (int c = 0; c < kind.length; c++) {
            if (kind[c] < SIGN) {
                b[c][0] = bead[c][0];
            } else if (kind[c] >= 0) {
                // Columns run from the right, lowest rail first, so v is divided by each rail's
                // base in place order.
                int r = railBase(kind[c]), d = (int) (v % r);
                v /= r;
                // Each digit takes as many upper beads as fit, at most number[1], and the rest in
                // lower beads: on a 2/5 deck digit 7 gives one upper and two lower; a deck without
                // upper beads gets none.
                b[c][1] = (factor[1] > 0) ? Math.min(d / factor[1], number[1]) : 0;
                b[c][0] = (d - b[c][1] * factor[1]) / factor[0];
                // A digit that needs more lower beads than the deck holds makes the value not fit.
                if (b[c][0] > number[0]) {
                    return null;
                }
            }
        }
        // Anything left after the top rail means the value is too large.
        return (v == 0) ? b : null;
    }

    /**
     * Sets the beads to value v; false, leaving them, when it does not fit.
     */
    boolean setValue(final long v) {
        int[][] b = beadsFor(v);
        if (b != null) {
            bead = b;
        }
        return b != null;
    }

}  // AbacusFormat class
