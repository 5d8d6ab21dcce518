/*
 * Keeps a finger drawing as a list of strokes over an optional background bitmap, mirrored into an
 * offscreen bitmap sized to the view. Each finished stroke is stored with a copy of the current
 * paint and drawn once into the offscreen canvas. A resize, undo, clear, setBitmap and recover all
 * rebuild that bitmap through redraw: white first, then the scaled background, then every stored
 * stroke. onDraw only copies the offscreen bitmap and overlays the stroke in progress.
 */
package com.drarano.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板画板：手指画线，可撤销、清空，可导入一张图片作为底图。
 * 画板内容为白底上的底图加各笔画，getBitmap取得的就是它。
 */
public class PaintView extends View
{
	/** 一笔：路径和画它时的画笔 */
	private static class Stroke
	{
		final Path path;
		final Paint paint;

		Stroke(Path path, Paint paint)
		{
			this.path = path;
			this.paint = paint;
		}
	}

	private Bitmap mBitmap;
	private Canvas mCanvas;
	/** 导入的底图 */
	private Bitmap mBackground;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final List<Stroke> mStrokes = new ArrayList<Stroke>();
	/** 正在画的一笔 */
	private Path mPath;
	private float mX, mY;
	/** 画板尺寸已确定（onSizeChanged），由其他线程轮询 */
	private volatile boolean mSizeChange = false;

	public PaintView(Context context)
	{
		super(context);
		init();
	}

	public PaintView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0)
			return;
		if (mBitmap != null)
			mBitmap.recycle();
		// The bitmap is recreated at the new size and refilled by redraw, so strokes survive a
		// resize at their original coordinates.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		redraw();
		mSizeChange = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, 0, 0, null);
		if (mPath != null)
			canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPath == null)
				break;
			// Curves to the midpoint of the previous and current points, using the previous point
			// as control, which smooths the line. Moving from (0,0) to (10,4) ends this segment at
			// (5,2).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mPath == null)
				break;
			mPath.lineTo(x, y);
			// The paint is copied so later color, width or xfermode changes don't alter finished
			// strokes when they are redrawn.
			Stroke stroke = new Stroke(mPath, new Paint(mPaint));
			mStrokes.add(stroke);
			if (mCanvas != null)
				mCanvas.drawPath(stroke.path, stroke.paint);
			mPath = null;
			break;
		default:
			// Cancel and other actions discard the unfinished stroke.
			mPath = null;
			break;
		}
		invalidate();
		return true;
	}

	/** 重画画板：白底、底图（等比缩放居中）、各笔画 */
	private void redraw()
	{
		if (mCanvas == null)
			return;
		mCanvas.drawColor(Color.WHITE);
		if (mBackground != null && !mBackground.isRecycled()) {
			int w = mBitmap.getWidth(), h = mBitmap.getHeight();
			// Fits the background inside the board while keeping its aspect ratio. A 200x100 image
			// on 400x400 scales by 2 to 400x200 and spans y from 100 to 300.
			float scale = Math.min((float) w / mBackground.getWidth(), (float) h / mBackground.getHeight());
			float bw = mBackground.getWidth() * scale, bh = mBackground.getHeight() * scale;
			RectF dst = new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			mCanvas.drawBitmap(mBackground, null, dst, null);
		}
		for (Stroke s : mStrokes)
			mCanvas.drawPath(s.path, s.paint);
	}

	/** 画笔混合模式，null为普通画笔 */
	public void setXfermode(Xfermode xfermode)
	{
		mPaint.setXfermode(xfermode);
	}

	public void setColor(int color)
	{
		mPaint.setColor(color);
	}

	public void setStrokeWidth(float width)
	{
		mPaint.setStrokeWidth(width);
	}

	/** 画板上既无笔画也无底图 */
	public boolean isclean()
	{
		return mStrokes.isEmpty() && mBackground == null;
	}

	public Bitmap getBitmap()
	{
		// Returns the live offscreen bitmap. It is null before the first sizing or after recycle,
		// and later drawing keeps changing it.
		return mBitmap;
	}

	/** 清空笔画和底图 */
	public void clear()
	{
		mStrokes.clear();
		if (mBackground != null)
			mBackground.recycle();
		mBackground = null;
		redraw();
		invalidate();
	}

	/** 撤销最后一笔 */
	public void undo()
	{
		if (mStrokes.isEmpty())
			return;
		mStrokes.remove(mStrokes.size() - 1);
		redraw();
		invalidate();
	}

	/** 导入图片作为底图（等比缩放到画板内），已有笔画保留在上面 */
	public void setBitmap(Bitmap bitmap)
	{
		// The view takes ownership: a replaced background is recycled, but passing the same bitmap
		// again keeps it.
		if (mBackground != null && mBackground != bitmap)
			mBackground.recycle();
		mBackground = bitmap;
		redraw();
		invalidate();
	}

	/** 按保留的底图和笔画恢复画板 */
	public void recover()
	{
		redraw();
		invalidate();
	}

	public void setSizeChange(boolean sizeChange)
	{
		mSizeChange = sizeChange;
	}

	public boolean isSizeChange()
	{
		return mSizeChange;
	}

	/** 释放画板的位图 */
	public void recycle()
	{
		// Afterward, finished strokes are still recorded but reach no bitmap until the next size
		// change creates one.
		if (mBitmap != null)
			mBitmap.recycle();
		mBitmap = null;
		mCanvas = null;
		if (mBackground != null)
			mBackground.recycle();
		mBackground = null;
	}
}
