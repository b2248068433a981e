/*
 * Binds a button to one or more sounds and plays them on touch. After initWithSound or
 * initWithSounds stores the manager and flags, a press plays the next sample in rotation and a
 * release may stop it. handleTouch sits in front of that: in toggle mode it turns alternate
 * presses into stops, and it adds a ripple to a BubbleView on each effective press.
 */
package com.veltetor.kidsoundtoys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class SoundButton extends ImageButton {

	final String tag = "SoundButton";

	/**
	 * Null until an init method runs, so an uninitialised button gets only plain ImageButton touch
	 * handling and stopSound does nothing.
	 */
	private SoundManager soundManager;

	private int soundIndex;
	private int[] soundIds = new int[1];

	private boolean singleSound;
	private boolean stopOnRelease = false;
	private boolean holdable = false;
	private boolean toggleMode = false;
	private boolean toggledOn = false;
	private float pitch;
	/**
	 * Only the most recent stream is kept, so a release or stop affects the last sound this button
	 * started.
	 */
	private int streamId;
	private SoundBar soundBar;

	public SoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stopSound() {
		if (soundManager != null) {
			if (holdable && toggledOn) {
				soundManager.stopSound(streamId);
				toggledOn = false;
				setPressed(false);
			}
		}
	}

	public void initWithSound(SoundManager soundManager, int soundId,
			float pitch, boolean singleSound, boolean stopOnRelease,
			boolean holdable, boolean toggleMode, String title,
			SoundBar soundBar) {

		initWithSounds(soundManager, new int[] { soundId }, pitch, singleSound,
				stopOnRelease, holdable, toggleMode, title, soundBar);
	}

	public void initWithSounds(SoundManager soundManager, int[] soundIds,
			float pitch, boolean singleSound, boolean stopOnRelease,
			boolean holdable, boolean toggleMode, String title,
			SoundBar soundBar) {

		this.soundManager = soundManager;
		this.soundIds = soundIds;
		this.pitch = pitch;
		this.singleSound = singleSound;
		this.stopOnRelease = stopOnRelease;
		this.holdable = holdable;
		this.soundBar = soundBar;
		this.toggleMode = toggleMode;
		this.toggledOn = false;
		

		if (this.soundBar != null) {
			this.soundBar.addSoundButton(this);
		}
	}

	public boolean handleTouch(MotionEvent event, int x, int y,
			BubbleView bubbleView) {
		boolean handled = false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// In toggle mode each press alternates between starting and stopping the sound.
		if (toggleMode) {
			if (action != MotionEvent.ACTION_DOWN) {
				return handled;
			}

			// Example: the first press keeps DOWN and sets toggledOn. The next press is rewritten
			// to UP on the caller's own event and clears toggledOn, so onTouchEvent stops the
			// stream.
			action = toggledOn ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN;
			event.setAction(action);
			handled = !toggledOn;
			toggledOn = !toggledOn;
		}

		if (bubbleView != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				bubbleView.addBubble(x, y);
			}
		}

		handled = this.onTouchEvent(event);
		return handled;
	}

	public boolean getSingleSound() {
		return singleSound;
	}

	public SoundBar getSoundBar() {
		return soundBar;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (soundManager != null) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (singleSound) {
					soundManager.stopSound(streamId);
				}
				int soundId = soundIds[soundIndex];
				// Cycles with wrap-around: with three ids, presses play index 0, 1, 2, then 0
				// again.
				soundIndex = (soundIndex + 1) % soundIds.length;
				streamId = soundManager.playSound(soundId, pitch);
				break;
			case MotionEvent.ACTION_UP:
				if (stopOnRelease || toggleMode) {
					soundManager.stopSound(streamId);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
