package com.veltetor.kidsoundtoys;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Ripple
{
	private float radius;
	private float speed;
	private int centerX;
	private int centerY;
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	
	public Ripple (int x, int y, int color)
	{
		centerX = x;
		centerY = y;
		radius = 20;
		speed = 10;
		
		paint.setColor(color);
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public boolean draw(Canvas bubbleCanvas)
	{
		final int alpha = 255 - (int) radius;
		paint.setAlpha(alpha);
		bubbleCanvas.drawCircle(centerX, centerY,  radius, paint);
		
		//update for changes
		radius += speed;
		// Speed shrinks 4% each frame, so the radius tends to 20 + 10 / 0.04 = 270. That passes
		// 255, so every ripple ends.
		speed *= 0.96f;
		
		//return true if it has a size to be drawn next time
		return radius < 255;
	}
}
