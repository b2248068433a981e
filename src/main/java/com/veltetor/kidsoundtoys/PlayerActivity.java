/*
 * Hosts the piano, flute or trumpet keyboard, chosen by the action string on the launching intent.
 * onCreate picks the layout from it. onResume repeats the same test to load that instrument's
 * single sample and spread it across the sound bar's keys, so both branches must stay in step.
 */
package com.veltetor.kidsoundtoys;

import android.content.Intent;
import android.os.Bundle;

public class PlayerActivity extends MultiTouchActivity {

	final String TAG = "PlayerActivity";

	private SoundBar soundBar;
	private String action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		action = intent.getAction();

		// Anything but piano or flute, even an unknown action, gets the trumpet.
		if (action.equalsIgnoreCase("piano")) {
			setContentView(R.layout.activity_piano);
		} else if (action.equalsIgnoreCase("flute")) {
			setContentView(R.layout.activity_flute);
		} else {
			setContentView(R.layout.activity_trumpet);
		}
		setupTouchListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		soundManager.release();
	}

	@Override
	public void onResume() {
		super.onResume();

		soundBar = (SoundBar) findViewById(R.id.soundbar1);

		if (action.equalsIgnoreCase("piano")) {
			soundManager.loadSounds(new int[] { R.raw.piano_c4, });
			soundBar.initButtons(soundManager, R.raw.piano_c4, false, false,
					false, false, "Piano");
		} else if (action.equalsIgnoreCase("flute")) {
			soundManager.loadSounds(new int[] { R.raw.flute_c4, });
			// Unlike piano keys, flute and trumpet keys cut their previous note on a new press and
			// stop when released.
			soundBar.initButtons(soundManager, R.raw.flute_c4, true, true, true,
					false, "Flute");
		} else {
			soundManager.loadSounds(new int[] { R.raw.trumpet_c4, });
			soundBar.initButtons(soundManager, R.raw.trumpet_c4, true, true,
					true, false, "Trumpet");
		}

		updateLoadingState();
	}
}
