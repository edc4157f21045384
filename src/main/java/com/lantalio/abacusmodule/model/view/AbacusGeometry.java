/*
 * Turns AbacusFormat's columns and bead slots into view positions, and view points back into beads
 * for presses. resize() must run after the columns or decks change, since centerX(), beadAt() and
 * find() use the spacing, bead height and beam it sets. When the abacus is vertical, width and
 * height are swapped so that the layout always puts the rails across x. delay and numberSlices are
 * only stored and read here.
 */
package com.lantalio.abacusmodule.model.view;

import android.graphics.Point;

import com.lantalio.abacusmodule.model.AbacusFormat;

/**
 * Colours, layout and bead positions of the abacus. Positions are laid out with the rails across
 * x; OrientDraw turns them when the abacus is vertical.
 */
public class AbacusGeometry {

	final AbacusFormat model;
	int frameColor = 0xff8b5a2b, background = 0xfff5deb3, foreground = 0xff5c3317;
	int borderColor = 0xff000000, symbolColor = 0xffffffff;
	final int[] railColor = {0xff000000, 0xff808080, 0xffb8860b, 0xff4682b4};
	final int[] beadColor = {0xff303030, 0xff8b0000, 0xffa0522d};
	int delay = 50, numberSlices = 10, pressOffsetY;
	Point coreSize = new Point();

	/**
	 * Laid out size (rails across width), frame, rail spacing, bead size and the beam.
	 */
	int width, height, frame, left, spacing, beadW, beadH, beamTop, beam;

	public AbacusGeometry(AbacusFormat dModel) {
		model = dModel;
	}

	public void setFrameColor(int c) { frameColor = c; }
	public void setBackground(int c) { background = c; }
	public void setForeground(int c) { foreground = c; }
	public void setBorderColor(int c) { borderColor = c; }
	public void setRailColor(int i, int c) { railColor[i] = c; }
	public void setSymbolColor(int c) { symbolColor = c; }
	public void setBeadColor(int i, int c) { beadColor[i] = c; }
	public void setDelay(int d) { delay = d; }
	public int getDelay() { return delay; }
	public void setNumberSlices(int n) { numberSlices = n; }
	public void setPressOffsetY(int y) { pressOffsetY = y; }
	public Point getCoreSize() { return coreSize; }

	/**
	 * Lays out frame, rails, decks, beam and bead size for a view of w by h.
	 */
	public void resize(int w, int h) {
		coreSize = new Point(w, h);
		width = model.getVertical() ? h : w;
		height = model.getVertical() ? w : h;
		int cols = model.getCols(), upper = model.deckSlots(1);
		// A 300 by 600 view gives frame 10 and beam 5.
		frame = Math.max(2, Math.min(width, height) / 30);
		beam = Math.max(2, frame / 2);
		// Integer division leaves spare width, split on both sides: width 310, frame 10 and 4
		// columns give spacing 72 and left 11.
		spacing = (width - 2 * frame) / cols;
		left = (width - spacing * cols) / 2;
		beadW = spacing * 9 / 10;
		// The height left after frame and beam is shared evenly among the slots of both decks; the
		// upper deck's slots sit above beamTop.
		beadH = (height - 2 * frame - beam) / (upper + model.deckSlots(0));
		beamTop = frame + upper * beadH;
	}

	int centerX(int c) {
		// Column 0 is the rightmost.
		return left + (model.getCols() - 1 - c) * spacing + spacing / 2;
	}

	/**
	 * Centre of bead i (0 next to the beam) of column c, deck d, as laid out.
	 */
	public Point beadAt(int c, int d, int i) {
		int s = model.slot(c, d, i);
		// Upper slots count upward from the beam's top, lower slots downward from its bottom edge.
		return new Point(centerX(c), (d == 1) ? beamTop - s * beadH - beadH / 2 : beamTop + beam + s * beadH + beadH / 2);
	}

	/**
	 * The bead {column, deck, bead} at view point (x, y), or null.
	 */
	public int[] find(int x, int y) {
		// The offset is applied before the swap for the vertical layout.
		y += pressOffsetY;
		if (model.getVertical()) {
			int t = x;
			x = y;
			y = t;
		}
		// Inverts centerX(); a point off the columns, outside a bead's width or on the beam gives
		// null.
		int c = model.getCols() - 1 - (x - left) / spacing;
		if (c < 0 || c >= model.getCols() || Math.abs(x - centerX(c)) > beadW / 2
				|| (y >= beamTop && y < beamTop + beam)) {
			return null;
		}
		int d = (y < beamTop) ? 1 : 0;
		// Turns the distance from the beam into a slot and asks the model which bead is in it, so
		// a point in a gap or group space gives null.
		int s = (d == 1) ? (beamTop - 1 - y) / beadH : (y - beamTop - beam) / beadH;
		for (int i = 0; i < model.beads(c, d); i++) {
			if (model.slot(c, d, i) == s) {
				return new int[] {c, d, i};
			}
		}
		return null;
	}

}
