package com.lantalio.abacusmodule.model.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * Wraps one Canvas and Paint. Each draw method but drawPoly sets the paint style itself, because
 * the shared Paint keeps whatever style was set last.
 */
public class Graphics {
    Canvas canvas; Paint paint;
    public Graphics(Canvas canvas, Paint paint){this.canvas=canvas; this.paint=paint;}

    public void setColor(int color){paint.setColor(color);}
    public int getColor(){return paint.getColor();}
    public void drawLine(int x1,int y1, int x2, int y2) {canvas.drawLine(x1,y1,x2,y2,paint);}

    /**
     * Draws in the style the caller set, as fillPolygon sets one for each pass. pts needs at least
     * one point; an empty array throws on pts[0].
     */
    public void drawPoly(Point[] pts) {
        Path path = new Path();

        path.moveTo(pts[0].x,pts[0].y);
        for (Point pt:pts) {
            path.lineTo(pt.x,pt.y);
        }
        // Returning to the first point closes the outline.
        path.lineTo(pts[0].x,pts[0].y);

        canvas.drawPath(path,paint);
    }


    public void drawCircle(int d, int x, int y) {
        float fx=x,fy=y;
        if(d<=0) return;
        paint.setStyle(Paint.Style.STROKE);
        int r=d/2;
        if((d%2)==0) {
            // even diameter: draw four offset circles to thicken the outline
            canvas.drawCircle(fx,fy,r,paint);
            canvas.drawCircle(fx+1,fy,r,paint);
            canvas.drawCircle(fx,fy+1,r,paint);
            canvas.drawCircle(fx+1,fy+1,r,paint);
        }
        else {
            // Odd diameters are drawn one pixel larger: d=5 gives r=2, so the radius is 3.
            canvas.drawCircle(fx,fy,r+1,paint);
        }
    }

    public void fillCircle(int d, int x, int y) {
        float fx=x,fy=y;
        if(d<=0) return;
        paint.setStyle(Paint.Style.FILL);
        // Integer halving truncates, so d=5 fills a radius of 2.
        int r=d/2;
        canvas.drawCircle(fx,fy,r,paint);
    }

    public void fillPolygon(int color, int bcolor, Point[] pts) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        drawPoly(pts);
        paint.setColor(bcolor);
        paint.setStyle(Paint.Style.STROKE);
        drawPoly(pts);
    }

    public void drawRect(int x,int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x+width,y+height,paint);
    }
    public void fillRect(int x,int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x+width,y+height,paint);
    }
    // fills a rectangle offset by xpos, clipped horizontally to [minx, minx+wid]
    public void fillRectClipX(int x,int y, int width, int height,int xpos, int minx, int wid ) {
        if((xpos+width)<minx) return;
        if(xpos>minx+wid) return;
        if(wid<=0) return;

        // The left trim runs first so the right check uses the moved xpos. For example, minx=10,
        // wid=20, xpos=5, width=10 gives xpos=10, width=5.
        if(xpos<minx){
            width-=(minx-xpos);
            xpos=minx;
        }
        if((xpos+width)>(minx+wid)) {
            width=(minx+wid)-xpos;
        }

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x+xpos, y, x+xpos+width,y+height,paint);
    }
    // fills a rectangle offset by ypos, clipped vertically to [miny, miny+ht]
    public void fillRectClipY(int x,int y, int width, int height,int ypos, int miny, int ht ) {
        if((ypos+height)<miny) return;
        if(ypos>miny+ht) return;
        if(ht<=0) return;

        if(ypos<miny){
            height-=(miny-ypos);
            ypos=miny;
        }
        if((ypos+height)>(miny+ht)) {
            height=(miny+ht)-ypos;
        }

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y+ypos, x+width,y+ypos+height,paint);
    }

}
