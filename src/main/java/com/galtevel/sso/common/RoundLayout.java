/*
 * A LinearLayout that fills a rounded rectangle with 20 px corner radii behind its children. The
 * constructors without a size use color #3d3936 and resize the rectangle on each measure. The
 * color-and-size constructor fixes both, and the rectangle keeps that size whatever the layout
 * measures.
 */
package com.galtevel.sso.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLayout extends LinearLayout
{
	private int rx = 20;
    private int ry = 20;

    
    private Paint paint;
    private RectF rect;
    // Set by the constructors without a size: the rectangle then follows the measured size.
    private boolean fitSize = false;
    
    public RoundLayout(Context context)
    {
        super(context);
        init();
    }
    
    public RoundLayout(final Context context, final int color, final int width, final int height)
    {
    	super(context);
        init(color, width, height);
    }

    public RoundLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    private void init()
    {
        // ViewGroups skip onDraw by default. Without this call the rectangle would never be drawn.
        setWillNotDraw(false);
        // getWidth and getHeight are still 0 during construction; onMeasure sets rect to the
        // measured size.
        fitSize = true;
        rect = new RectF(0, 0, getWidth(), getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3d3936"));
    }
    
    private void init(final int color, final int width, final int height)
    {
        setWillNotDraw(false);
        rect = new RectF(0, 0, width, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);    
        // Children are drawn after onDraw, so the rectangle stays under them.
        canvas.drawRoundRect(rect, rx, ry, paint);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fitSize) {
            // Example: a view measured at 300x120 gets a rectangle from (0,0) to (300,120).
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
