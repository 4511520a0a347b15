package com.zoho.zanalytics.crosspromotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;

/**
 * Clips drawing to a rounded square built from four cubic curves through the midpoints of each
 * edge.
 */
public class CrossPromotionImageView extends r_2 {
    private Path clipPath = new Path();

    public CrossPromotionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset on every onDraw call and rebuilt from four curves. The start
        // point uses the width in a y position, which only matches the edge midpoint for a square
        // view.
        clipPath.reset();
        clipPath.moveTo(0, getWidth()/2f);
        clipPath.cubicTo(0, getHeight(),0, getHeight(), getWidth()/2f, getWidth());
        clipPath.cubicTo(getWidth(), getHeight(),getWidth(), getHeight(), getWidth(), getHeight()/2f);
        clipPath.cubicTo(getWidth(), 0,getWidth(), 0, getWidth()/2f, 0);
        clipPath.cubicTo(0, 0,0, 0, 0, getHeight()/2f);

        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
