/*
 * Maps drawing calls onto Graphics for one of two orientations: when vertical is set, each call
 * swaps x with y and width with height before passing it on, so one layout can be drawn along
 * either screen axis; otherwise arguments pass through unchanged.
 */
package com.lantalio.abacusmodule.model.util;

import android.graphics.Point;

public class OrientDraw {
    boolean vertical;
    public OrientDraw(boolean orient){
        vertical=orient;
    }

    public void drawLine(Graphics g,int x, int y, int x2, int y2) {
        if(vertical) {
            g.drawLine(y,x,y2,x2);
        } else {
            g.drawLine(x,y,x2,y2);
        }
    }
    public void drawRect(Graphics g,int x,int y, int width, int height) {
        if(vertical) {
            g.drawRect(y,x,height,width);
        } else {
            g.drawRect(x,y,width,height);
        }
    }
    public void fillRect(Graphics g,int x,int y, int width, int height) {
        if(vertical) {
            g.fillRect(y,x,height,width);
        } else {
            g.fillRect(x,y,width,height);
        }
    }

    public void drawCircle(Graphics g,int d,int x, int y) {
        if(vertical) {
            g.drawCircle(d,y,x);
        } else {
            g.drawCircle(d,x,y);
        }
    }
    public void fillCircle(Graphics g,int d,int x, int y) {
        if(vertical) {
            g.fillCircle(d,y,x);
        } else {
            g.fillCircle(d,x,y);
        }
    }

    /**
     * When vertical, the caller's Point objects are changed in place, so passing the same array to
     * a later vertical call swaps them back.
     */
    public void fillPolygon(Graphics g,int color, int bcolor, Point[] pts) {
        if(vertical) {
            // swaps x and y of the given points in place
            for (int i = 0; i <pts.length; i++) {
                int t=pts[i].x;
                pts[i].x=pts[i].y;
                pts[i].y=t;
            }
            g.fillPolygon(color,bcolor,pts);
        } else {
            g.fillPolygon(color,bcolor,pts);
        }
    }
    /**
     * The clip runs along the layout's y axis: vertical mode maps it to screen x through
     * fillRectClipX, horizontal mode to screen y through fillRectClipY.
     */
    public void fillRectClip(Graphics g,int x,int y, int width, int height,int a, int amin, int aw ) {
        if(vertical) {
            g.fillRectClipX(y,x,height,width,a,amin,aw);
        } else {
            g.fillRectClipY(x,y,width,height,a,amin,aw);
        }
    }

}
