/*
 * A view that paints one filled rectangle of fixed width across its full height and is moved
 * horizontally by setting its left edge. Call setColor before the first draw, because onDraw
 * paints with the Paint that setColor creates.
 */
package com.norrevan.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MoveStrip extends View {

    public Paint paint;
    public float left = 0;
    public int width;
    int sca = 0;

    public MoveStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The Paint is only created here.
     */
    public void setColor(String colors) {
        paint = new Paint();
        paint.setColor(Color.parseColor(colors));
    }
    public void setWidth(int stripWidth){
        this.sca = stripWidth;
        width = stripWidth ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each coordinate is truncated to an int, for example left 40.7 with width 100 gives a
        // rectangle from x 40 to x 140.
        Rect re = new Rect((int) left, 0, (int) (left + width), this.getHeight());

        canvas.drawRect(re, paint);
    }

    /**
     * invalidate schedules a redraw, so the strip appears at its new offset.
     */
    public void setLeft(float left) {
        this.left = left;
        invalidate();
    }

}
