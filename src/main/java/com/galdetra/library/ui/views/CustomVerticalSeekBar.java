/*
 * Draws a seek bar's progress as nested rectangles: a half-transparent black background, a white
 * one-pixel frame, and a filled bar whose right edge follows progress/max across the width.
 */
package com.galdetra.library.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.galdetra.library.R;

public class CustomVerticalSeekBar extends SeekBar {

    private int colorProgress;
    private Paint paint;

    public CustomVerticalSeekBar(Context context){
        super(context);
        initSeekBar();
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs, int defStyle ){
        super(context, attrs, defStyle);
        initSeekBar();
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initSeekBar();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomVerticalSeekBar);

        if (a == null)
            Log.e("Error", "Can't obtain styled attributes.");
        else {
            // Only this two-argument constructor reads the color attribute, with Color.CYAN as the
            // default; the other constructors leave colorProgress at 0.
            colorProgress = a.getInt(R.styleable.CustomVerticalSeekBar_android_color, Color.CYAN);
            setColor(colorProgress);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so only these three rectangles appear. Insets come from the
        // height in both directions. With width 200, height 40, progress 50 and max 100, the frame
        // is (10,10,190,30), the inset grows to 15, progressWidth is 100, and the fill is
        // (15,15,85,25).
        int offsetY = getHeight() / 4;

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(125);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAlpha(255);
        canvas.drawRect(offsetY, offsetY, getWidth() - offsetY, getHeight() - offsetY, paint);

        paint.setColor(colorProgress);
        paint.setStyle(Paint.Style.FILL);
        offsetY += getHeight() / 8;
        float progressWidth = getWidth() * ((float) (getProgress()) / getMax());
        canvas.drawRect(offsetY, offsetY, progressWidth - offsetY, getHeight() - offsetY, paint);
    }

    public void initSeekBar(){
        paint = new Paint();
    }

    public void setColor(int color){
        paint.setColor(color);
    }

}
