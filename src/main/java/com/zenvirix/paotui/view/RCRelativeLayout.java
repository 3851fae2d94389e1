/*
 * Clips its children to a circle or to a rounded rectangle inside the padding, can draw a border
 * along that edge, and refuses touches that start outside the shape. onSizeChanged builds clipPath
 * and hitRegion from the size and padding. dispatchDraw and draw depend on that path, and
 * dispatchTouchEvent depends on the region.
 */
package com.zenvirix.paotui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zenvirix.paotui.R;

/**
 * This layout can control the child to display in the shape of a circular or round and can control the width and color of the border. 
 *
 */
public class RCRelativeLayout extends RelativeLayout
{
	
	/**
	 * Two values per corner, x then y radius, in the order top-left, top-right, bottom-right,
	 * bottom-left that Path.addRoundRect expects.
	 */
	private float[] radii = new float[8];

	private boolean circle = false;

	private int strokeColor;
	private int strokeWidth;


	private Paint paint;
	private Path clipPath;
	private Region hitRegion;

	private RectF bounds;

	private int offset = 10;

	public RCRelativeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RCRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a =
				context.obtainStyledAttributes(attrs,
						R.styleable.RCRelativeLayout);
		// Each corner falls back to the uniform radius (round_corner).
		circle = a.getBoolean(R.styleable.RCRelativeLayout_round_as_circle, false);
		strokeColor = a.getColor(R.styleable.RCRelativeLayout_stroke_color, Color.WHITE);
		strokeWidth = a.getDimensionPixelSize(R.styleable.RCRelativeLayout_stroke_width, 0);
		int radius = a.getDimensionPixelSize(R.styleable.RCRelativeLayout_round_corner,0);

		int radiusTopLeft = a.getDimensionPixelSize(R.styleable.RCRelativeLayout_round_corner_top_left,radius);
		int radiusTopRight = a.getDimensionPixelSize(R.styleable.RCRelativeLayout_round_corner_top_right,radius);
		int radiusBottomLeft = a.getDimensionPixelSize(R.styleable.RCRelativeLayout_round_corner_bottom_left,radius);
		int radiusBottomRight = a.getDimensionPixelSize(R.styleable.RCRelativeLayout_round_corner_bottom_right,radius);

		a.recycle();

		// Example: round_corner 8px with round_corner_top_left 16px gives {16,16,8,8,8,8,8,8}.
		radii[0] = radiusTopLeft;
		radii[1] = radiusTopLeft;
		radii[2] = radiusTopRight;
		radii[3] = radiusTopRight;
		radii[4] = radiusBottomRight;
		radii[5] = radiusBottomRight;
		radii[6] = radiusBottomLeft;
		radii[7] = radiusBottomLeft;
		clipPath = new Path();
		hitRegion= new Region();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		bounds = new RectF(0,0,w,h);

		RectF content = new RectF();
		content.left = getPaddingLeft();
		content.top = getPaddingTop();
		content.right = w - getPaddingRight();
		content.bottom = h - getPaddingBottom();

		clipPath.reset();

		if (circle) {

			// Half the shorter content side: content of 200 by 120 gives a radius of 60.
			float radius = content.width() >= content.height() ? content.height() / 2 : content.width() / 2;
			// Centred on the view's own size, not the padded content rect, with integer halves; w
			// of 101 gives x of 50.
			PointF center = new PointF(w / 2, h / 2);
			clipPath.addCircle(center.x, center.y, radius, Path.Direction.CW);

			clipPath.moveTo( - offset,  - offset);
			clipPath.moveTo(w + offset, h + offset);

		}else {
			clipPath.addRoundRect(content,radii,Path.Direction.CW);
		}

		Region globalRegion = new Region((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
		hitRegion.setPath(clipPath,globalRegion);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// An offscreen layer lets the blend modes below act on the children's pixels alone, not on
		// what lies under this view; restore then composites it back.
		canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG |
				Canvas.CLIP_SAVE_FLAG |
				Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
				Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
				Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		super.dispatchDraw(canvas);

		if(strokeWidth > 0) {

			// The band is twice strokeWidth, centred on the edge. DST_OUT erases the children
			// under it, then the stroke colour is painted in. The DST_IN fill below cuts off the
			// outer half, so strokeWidth 4 leaves a 4px border inside the shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(strokeWidth * 2);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(clipPath, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(clipPath, paint);
		}

		// Keeps layer pixels only where the path is filled; the shared paint's mode, colour and
		// style are set again because the earlier passes changed them.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(clipPath, paint);

		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas) {
		// Clipping here also shapes the background and foreground, which draw paints outside
		// dispatchDraw.
		canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// A press outside the shape is not handled here or by children, so the parent can offer
		// it elsewhere. The rest of a gesture begun inside goes on to its end wherever it moves.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !hitRegion.contains((int) event.getX(), (int) event.getY())) {
			// hitRegion stays empty until onSizeChanged runs, so every press is refused before the
			// first size change.
			return false;
		}
		return super.dispatchTouchEvent(event);
	}
}
