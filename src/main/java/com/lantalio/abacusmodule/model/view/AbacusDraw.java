/*
 * Paints the model's columns and beads through OrientDraw, taking positions, sizes and colours
 * from AbacusGeometry, so the geometry must have been resized for the current columns.
 * drawFrame(false) fills the whole area and so covers anything drawn before it.
 */
package com.lantalio.abacusmodule.model.view;

import android.graphics.Point;

import com.lantalio.abacusmodule.model.AbacusFormat;
import com.lantalio.abacusmodule.model.util.Graphics;
import com.lantalio.abacusmodule.model.util.OrientDraw;

/**
 * Draws the abacus laid out by an AbacusGeometry, through OrientDraw so vertical works.
 */
public class AbacusDraw {

	final AbacusGeometry geo;
	final AbacusFormat model;
	final Graphics g;
	final OrientDraw o;

	public AbacusDraw(AbacusGeometry dGeo, Graphics dGraphics, OrientDraw dOrient) {
		geo = dGeo;
		model = dGeo.model;
		g = dGraphics;
		o = dOrient;
	}

	/**
	 * Outside: frame, background and the border in the paint's colour. Inside: rails and the
	 * beam with a dot at the decimal point.
	 */
	public void drawFrame(boolean inside) {
		int f = geo.frame;
		if (!inside) {
			int border = g.getColor();
			g.setColor(geo.frameColor);
			o.fillRect(g, 0, 0, geo.width, geo.height);
			g.setColor(geo.background);
			o.fillRect(g, f, f, geo.width - 2 * f, geo.height - 2 * f);
			g.setColor(border);
			o.drawRect(g, 0, 0, geo.width - 1, geo.height - 1);
			return;
		}
		// The slot look draws rails a third of a bead wide; the other looks draw them 2 wide.
		int rw = model.getSlot() ? geo.beadW / 3 : 2;
		for (int c = 0; c < model.getCols(); c++) {
			int k = model.getKind(c);
			// railColor 3 is for sign, piece and percent columns, 2 for the rail at railIndex and
			// 1 for the rest.
			g.setColor(geo.railColor[(k < 0) ? 3 : (k == model.getRailIndex()) ? 2 : 1]);
			o.fillRect(g, geo.centerX(c) - rw / 2, f, rw, geo.height - 2 * f);
		}
		g.setColor(geo.foreground);
		o.fillRect(g, f, geo.beamTop, geo.width - 2 * f, geo.beam);
		g.setColor(geo.symbolColor);
		for (int c = 0; c < model.getCols(); c++) {
			if (model.getKind(c) == model.getDecimalPosition()) {
				// The dot sits half a spacing right of this rail's centre, between it and the next
				// column to its right.
				o.fillCircle(g, geo.beam, geo.centerX(c) + geo.spacing / 2, geo.beamTop + geo.beam / 2);
			}
		}
	}

	/**
	 * Every bead at its position: lower deck in bead colour 1, upper 2, the sign bead 0.
	 */
	public void drawAllBeads() {
		// h is one less than half the bead height, so beads next to each other leave a gap.
		int w = geo.beadW / 2, h = geo.beadH / 2 - 1;
		for (int c = 0; c < model.getCols(); c++) {
			for (int d = 0; d < 2; d++) {
				// beadColor 0 is for the sign bead, 1 for lower beads and 2 for upper beads.
				int color = geo.beadColor[(model.getKind(c) == AbacusFormat.SIGN) ? 0 : d + 1];
				for (int i = 0; i < model.beads(c, d); i++) {
					Point p = geo.beadAt(c, d, i);
					g.setColor(color);
					if (model.getDiamond()) {
						o.fillPolygon(g, color, geo.borderColor, new Point[] {new Point(p.x - w, p.y),
								new Point(p.x, p.y - h), new Point(p.x + w, p.y), new Point(p.x, p.y + h)});
					} else if (model.getSlot()) {
						o.fillCircle(g, Math.min(2 * h, w), p.x, p.y);
					} else {
						int r = Math.min(h, w);
						// A round bead is two circles, their centres r in from the bead's ends,
						// joined by a rectangle of height 2r.
						o.fillCircle(g, 2 * r, p.x - w + r, p.y);
						o.fillCircle(g, 2 * r, p.x + w - r, p.y);
						o.fillRect(g, p.x - w + r, p.y - r, 2 * (w - r), 2 * r);
					}
				}
			}
		}
	}

}
