/*
 * Draws touch ripples in a fixed ring of four slots: addBubble fills slots 0 to 3 and then
 * overwrites the oldest. onDraw keeps requesting redraws while any ripple's draw still returns
 * true, and sets finished slots to null.
 */
package com.veltetor.kidsoundtoys;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BubbleView extends View {
	private int currentIndex;
	private final int maxBubbles = 4; 
	private ArrayList<Ripple> bubbles = new ArrayList<Ripple>();

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addBubble(int x, int y) {
		Ripple ripple = new Ripple(x, y,
				getResources().getColor(R.color.PressedBorder));

		if (bubbles.size() < maxBubbles) {
			bubbles.add(ripple);
		} else {
			bubbles.set(currentIndex, ripple);
		}

		// Advances the ring cursor. After the fourth bubble it wraps to 0, so the fifth bubble
		// replaces slot 0 and the list never grows past four.
		currentIndex = (currentIndex + 1) % bubbles.size();
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean invalidate = false;
		for (int i = 0; i < bubbles.size(); i++) {
			Ripple ripple = bubbles.get(i);
			if (ripple != null) {
				if (ripple.draw(canvas))
					invalidate = true;
				else
					bubbles.set(i, null);
			}
		}

		if (invalidate)
			invalidate();
	}
}
