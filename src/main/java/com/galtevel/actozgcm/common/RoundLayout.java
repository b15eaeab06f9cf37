/*
 * Paints a rounded rectangle with 20-pixel corner radii in a single colour behind the layout's
 * children. The constructors without a size use a dark grey and size the rectangle to the measured
 * view. The constructor with colour, width and height draws a fixed-size rectangle from the
 * top-left corner, whatever the view's size.
 */
package com.galtevel.actozgcm.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLayout extends LinearLayout {

	private RectF rect;
	private Paint paint;

	private int rx = 20;
	private int ry = 20;
	// Set by the constructors without a size: the rectangle then follows the measured size.
	private boolean fitSize = false;

	public RoundLayout(Context context) {
		super(context);

		init();
	}

	public RoundLayout(Context context, int _color, int _width, int _height) {
		super(context);

		init(_color, _width, _height);
	}

	public RoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// ViewGroups skip onDraw by default; clearing this flag makes onDraw run so that the
		// rectangle is painted.
		this.setWillNotDraw(false);

		// The size is 0 by 0 during construction; onMeasure sets rect to the measured size.
		this.fitSize = true;
		this.rect = new RectF(0, 0, getWidth(), getHeight());
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(Color.parseColor("#3d3936"));
	}

	private void init(int _color, int _width, int _height) {
		this.setWillNotDraw(false);

		this.rect = new RectF(0, 0, _width, _height);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(_color);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (fitSize) {
			this.rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// onDraw runs before the children are drawn, so the rectangle stays behind them.
		canvas.drawRoundRect(this.rect, rx, ry, this.paint);
	}

}
