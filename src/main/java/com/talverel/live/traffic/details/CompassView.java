/*
 * Draws the compass bitmap rotated against the bearing in GlobalData and centred in the measured
 * view area. All drawing state is static, so every instance shares one bitmap, one matrix and one
 * measured size. onMeasure must run before onDraw so the centre has a size.
 */
package com.talverel.live.traffic.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class CompassView extends View
{
	/**
	 * Shared by all instances; an onDraw that finds a draw already in progress returns without
	 * drawing.
	 */
	private static final AtomicBoolean drawing = new AtomicBoolean(false);
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static int parentWidth = 0;
	private static int parentHeight = 0;
	private static Matrix matrix = null;
	private static Bitmap bitmap = null;

	public CompassView(Context context)
	{
		super(context);
		initialize();
	}

	public CompassView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	private void initialize()
	{
		matrix = new Matrix();
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_light);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (canvas == null)
		{
			throw new NullPointerException();
		}

		if (!drawing.compareAndSet(false, true))
		{
			return;
		}

		float bearing_value = GlobalData.getBearing();

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        int actualBitmapWidth = bitmap.getWidth();
        int actualBitmapHeight = bitmap.getHeight();

        // Shrinks the bitmap by 10% per draw and keeps the result, so a 1000 px wide bitmap on an
        // 800 px canvas becomes 900, then 810, then 729 over the next draws.
        if ((bitmap.getWidth() > canvasWidth) || (bitmap.getHeight() > canvasHeight))
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (actualBitmapWidth * 0.9D), (int) (actualBitmapHeight * 0.9D), true);

            actualBitmapWidth = bitmap.getWidth();
            actualBitmapHeight = bitmap.getHeight();
        }

        int bitmapCenterX = actualBitmapWidth / 2;
        int bitmapCenterY = actualBitmapHeight / 2;

        int viewCenterX = parentWidth / 2;
		int viewCenterY = parentHeight / 2;
		matrix.reset();

        // For example, bearing 90 gives 270. The rotation turns about the bitmap centre, then the
        // translation moves that centre to the view centre, so a 400 x 400 bitmap in a 600 x 800
        // view shifts by (100, 200).
        int rotate = (int) (360 - bearing_value);

        matrix.setRotate(rotate, bitmapCenterX, bitmapCenterY);
        matrix.postTranslate(viewCenterX - bitmapCenterX, viewCenterY - bitmapCenterY);

        canvas.drawBitmap(bitmap, matrix, paint);

		drawing.set(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(parentWidth, parentHeight);
	}
}
