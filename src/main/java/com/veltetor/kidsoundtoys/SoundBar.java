/*
 * Turns one instrument sample into a seventeen-key chromatic keyboard from C4 to E5. initButtons
 * looks up each key view and gives it the same sample, with a playback scale derived from the
 * note's frequency. It also passes itself as the bar, so every key calls back addSoundButton and
 * ends up in soundButtons. The playing flags are shared by all keys, and getSoundButtons hands out
 * that list.
 */
package com.veltetor.kidsoundtoys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SoundBar extends FrameLayout {

	private SoundButton keyC4;
	private SoundButton keyCSharp4;
	private SoundButton keyD4;
	private SoundButton keyDSharp4;
	private SoundButton keyE4;
	private SoundButton keyF4;
	private SoundButton keyFSharp4;
	private SoundButton keyG4;
	private SoundButton keyGSharp4;
	private SoundButton keyA4;
	private SoundButton keyASharp4;
	private SoundButton keyB4;
	private SoundButton keyC5;
	private SoundButton keyCSharp5;
	private SoundButton keyD5;
	private SoundButton keyDSharp5;
	private SoundButton keyE5;

	/**
	 * Filled only through addSoundButton, which SoundButton.initWithSounds calls for each key
	 * bound to this bar.
	 */
	private ArrayList<SoundButton> soundButtons = new ArrayList<SoundButton>();

	public SoundBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scales linearly from 0.5 at 261.626. A4 at 440 gives 0.5 + 1.5 × 178.374 / 784.87805 ≈
	 * 0.841, and E5 at 659.255 gives about 1.26, so the whole keyboard stays between 0.5 and about
	 * 1.26.
	 */
	private float frequencyToScale(float frequency) {
		return 0.5f + 1.5f * (frequency - 261.626f) / 784.87805f;
	}

	public void addSoundButton(SoundButton soundButton) {
		soundButtons.add(soundButton);
	}

	public void initButtons(SoundManager soundManager, int sampleId,
			boolean singleSound, boolean stopOnRelease, boolean holdable,
			boolean toggleMode, String title) {

		// Each key view is searched for inside this bar, so the bar's layout must contain key40
		// through key56. findViewById returns null for a missing id, and the call on it would then
		// throw.
		keyC4 = (SoundButton) findViewById(R.id.key40);
		// Each key passes this bar as its soundBar, which is what registers it in soundButtons; a
		// key given null would be left out.
		keyC4.initWithSound(soundManager, sampleId, frequencyToScale(261.626f),
				singleSound, stopOnRelease, holdable, toggleMode, "C4", this);

		keyCSharp4 = (SoundButton) findViewById(R.id.key41);
		keyCSharp4.initWithSound(soundManager, sampleId,
				frequencyToScale(277.183f), singleSound, stopOnRelease,
				holdable, toggleMode, "C" + "\u266f" + "4", this);

		keyD4 = (SoundButton) findViewById(R.id.key42);
		keyD4.initWithSound(soundManager, sampleId, frequencyToScale(293.665f),
				singleSound, stopOnRelease, holdable, toggleMode, "D4", this);

		keyDSharp4 = (SoundButton) findViewById(R.id.key43);
		keyDSharp4.initWithSound(soundManager, sampleId,
				frequencyToScale(311.127f), singleSound, stopOnRelease,
				holdable, toggleMode, "D" + "\u266f" + "4", this);

		keyE4 = (SoundButton) findViewById(R.id.key44);
		keyE4.initWithSound(soundManager, sampleId, frequencyToScale(329.628f),
				singleSound, stopOnRelease, holdable, toggleMode, "E4", this);

		keyF4 = (SoundButton) findViewById(R.id.key45);
		keyF4.initWithSound(soundManager, sampleId, frequencyToScale(349.228f),
				singleSound, stopOnRelease, holdable, toggleMode, "F4", this);

		keyFSharp4 = (SoundButton) findViewById(R.id.key46);
		keyFSharp4.initWithSound(soundManager, sampleId,
				frequencyToScale(369.994f), singleSound, stopOnRelease,
				holdable, toggleMode, "F" + "\u266f" + "4", this);

		keyG4 = (SoundButton) findViewById(R.id.key47);
		keyG4.initWithSound(soundManager, sampleId, frequencyToScale(391.995f),
				singleSound, stopOnRelease, holdable, toggleMode, "G4", this);

		keyGSharp4 = (SoundButton) findViewById(R.id.key48);
		keyGSharp4.initWithSound(soundManager, sampleId,
				frequencyToScale(415.305f), singleSound, stopOnRelease,
				holdable, toggleMode, "G" + "\u266f" + "4", this);

		keyA4 = (SoundButton) findViewById(R.id.key49);
		keyA4.initWithSound(soundManager, sampleId, frequencyToScale(440.000f),
				singleSound, stopOnRelease, holdable, toggleMode, "A4", this);

		keyASharp4 = (SoundButton) findViewById(R.id.key50);
		keyASharp4.initWithSound(soundManager, sampleId,
				frequencyToScale(466.164f), singleSound, stopOnRelease,
				holdable, toggleMode, "A" + "\u266f" + "4", this);

		keyB4 = (SoundButton) findViewById(R.id.key51);
		keyB4.initWithSound(soundManager, sampleId, frequencyToScale(493.883f),
				singleSound, stopOnRelease, holdable, toggleMode, "B4", this);

		keyC5 = (SoundButton) findViewById(R.id.key52);
		keyC5.initWithSound(soundManager, sampleId, frequencyToScale(523.251f),
				singleSound, stopOnRelease, holdable, toggleMode, "C5", this);

		keyCSharp5 = (SoundButton) findViewById(R.id.key53);
		keyCSharp5.initWithSound(soundManager, sampleId,
				frequencyToScale(554.365f), singleSound, stopOnRelease,
				holdable, toggleMode, "C" + "\u266f" + "5", this);

		keyD5 = (SoundButton) findViewById(R.id.key54);
		keyD5.initWithSound(soundManager, sampleId, frequencyToScale(587.330f),
				singleSound, stopOnRelease, holdable, toggleMode, "D5", this);

		keyDSharp5 = (SoundButton) findViewById(R.id.key55);
		keyDSharp5.initWithSound(soundManager, sampleId,
				frequencyToScale(622.254f), singleSound, stopOnRelease,
				holdable, toggleMode, "D" + "\u266f" + "5", this);

		keyE5 = (SoundButton) findViewById(R.id.key56);
		keyE5.initWithSound(soundManager, sampleId, frequencyToScale(659.255f),
				singleSound, stopOnRelease, holdable, toggleMode, "E5", this);
	}

	/**
	 * Returns the live list rather than a copy, so callers see keys added later and can change it.
	 */
	public ArrayList<SoundButton> getSoundButtons() {
		return soundButtons;
	}
}
