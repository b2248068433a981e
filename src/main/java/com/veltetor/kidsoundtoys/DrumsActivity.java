/*
 * Shows eight drum pads that each play one sample at normal pitch, with no stopping on release and
 * no toggling. Sounds are released in onPause and loaded again in onResume. The pads are
 * re-initialised on every resume, so they always hold the manager that loaded the current set.
 */
package com.veltetor.kidsoundtoys;

import android.os.Bundle;

public class DrumsActivity extends MultiTouchActivity {

	final String TAG = "DrumsActivity";

	private SoundButton drumButton1;
	private SoundButton drumButton2;
	private SoundButton drumButton3;
	private SoundButton drumButton4;
	private SoundButton drumButton5;
	private SoundButton drumButton6;
	private SoundButton drumButton7;
	private SoundButton drumButton8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_drums);
		setupTouchListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the loaded sounds whenever this tab stops being active; onResume loads them
		// again, so the two calls must stay paired.
		soundManager.release();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resource id handed to a pad below appears in this array, so each pad plays from
		// the set loaded here.
		soundManager.loadSounds(new int[] {
		R.raw.snare_1, R.raw.snare_2, R.raw.snare_3, R.raw.snare_4,
				R.raw.snare_5, R.raw.snare_6,
				R.raw.drum_1, R.raw.drum_2
		});

		updateLoadingState();

		drumButton1 = (SoundButton) findViewById(R.id.drum1);
		// All flags are false and no sound bar is given. Each tap starts a new stream without
		// stopping the previous one, and releasing the pad leaves it playing.
		drumButton1.initWithSound(soundManager, R.raw.snare_1, 1.0f, false,
				false, false, false, "Snare drum", null);
		
		drumButton2 = (SoundButton) findViewById(R.id.drum2);
		drumButton2.initWithSound(soundManager, R.raw.snare_2, 1.0f, false,
				false, false, false, "Snare drum", null);
		
		drumButton3 = (SoundButton) findViewById(R.id.drum3);
		drumButton3.initWithSound(soundManager, R.raw.snare_3, 1.0f, false,
				false, false, false, "Snare drum", null);
		
		drumButton4 = (SoundButton) findViewById(R.id.drum4);
		drumButton4.initWithSound(soundManager, R.raw.snare_4, 1.0f, false,
				false, false, false, "Snare drum", null);
		
		drumButton5 = (SoundButton) findViewById(R.id.drum5);
		drumButton5.initWithSound(soundManager, R.raw.snare_5, 1.0f, false,
				false, false, false, "Bass drum", null);
		
		drumButton6 = (SoundButton) findViewById(R.id.drum6);
		drumButton6.initWithSound(soundManager, R.raw.snare_6, 1.0f, false,
				false, false, false, "Bass drum", null);
		
		drumButton7 = (SoundButton) findViewById(R.id.drum7);
		drumButton7.initWithSound(soundManager, R.raw.drum_1, 1.0f, false,
				false, false, false, "Bass drum", null);
		
		drumButton8 = (SoundButton) findViewById(R.id.drum8);
		drumButton8.initWithSound(soundManager, R.raw.drum_2, 1.0f, false,
				false, false, false, "Bass drum", null);
	}
}
