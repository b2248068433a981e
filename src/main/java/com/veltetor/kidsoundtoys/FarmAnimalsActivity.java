/*
 * Shows nine animal buttons, each cycling through one or more samples at normal pitch. onPause
 * releases all sounds, and onResume reloads the full list before re-initialising the buttons with
 * it. Every button registers with the same sound bar and runs in toggle mode: one press starts its
 * next sample and the following press stops it. Starting a sound first cuts off that button's
 * previous stream.
 */
package com.veltetor.kidsoundtoys;

import android.os.Bundle;

public class FarmAnimalsActivity extends MultiTouchActivity {

	final String TAG = "FarmAnimalsActivity";

	private SoundBar soundBar;

	private SoundButton bullButton;
	private SoundButton cockButton;
	private SoundButton cowButton;
	private SoundButton donkeyButton;
	private SoundButton duckButton;
	private SoundButton horseButton;
	private SoundButton rabbitButton;
	private SoundButton sheepButton;
	private SoundButton turkeyButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_farmanimals);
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

		// Holds every sample used by the buttons below, each listed once; a sample added to a
		// button needs adding here too.
		soundManager.loadSounds(new int[] { R.raw.chickens,
				R.raw.chicken_coop, R.raw.chicken_laying_egg, R.raw.cow1,
				R.raw.cow2, R.raw.cow_moo_twice, R.raw.donkey1,
				R.raw.donkey2, R.raw.duck_quacking1, R.raw.duck_quacking2,
				R.raw.geese_1, R.raw.geese_canadian, R.raw.horse_whinny,
				R.raw.horse_whinnying1, R.raw.horse_whinnying2,
				R.raw.longhern_steer_bellow, R.raw.rabbit, R.raw.rooster,
				R.raw.sheep1, R.raw.sheep2, R.raw.sheep_ewe, R.raw.sheep_herd, });

		updateLoadingState();

		// The bar comes from the layout set in onCreate. Passing it to initWithSounds makes each
		// button add itself to the bar's button list.
		soundBar = (SoundBar) findViewById(R.id.soundbar1);

		bullButton = (SoundButton) findViewById(R.id.button_bull1);
		// The flags set singleSound, no stop on release, holdable and toggle mode. Holdable
		// together with toggle mode lets stopSound silence the button while it is toggled on.
		bullButton.initWithSounds(soundManager,
				new int[] { R.raw.longhern_steer_bellow }, 1.0f, true, false,
				true, true, "bull", soundBar);

		cockButton = (SoundButton) findViewById(R.id.button_cock1);
		// Presses cycle through the array in order and wrap: rooster, chickens, chicken_coop,
		// chicken_laying_egg, then rooster again.
		cockButton.initWithSounds(soundManager, new int[] { R.raw.rooster,
				R.raw.chickens, R.raw.chicken_coop, R.raw.chicken_laying_egg },
				1.0f, true, false, true, true, "cock", soundBar);

		cowButton = (SoundButton) findViewById(R.id.button_cow1);
		cowButton.initWithSounds(soundManager, new int[] {
				R.raw.cow_moo_twice, R.raw.cow1, R.raw.cow2 }, 1.0f, true,
				false, true, true, "cow", soundBar);

		donkeyButton = (SoundButton) findViewById(R.id.button_donkey1);
		donkeyButton.initWithSounds(soundManager, new int[] {
				R.raw.donkey1, R.raw.donkey2 }, 1.0f, true, false, true,
				true, "donkey", soundBar);

		duckButton = (SoundButton) findViewById(R.id.button_duck1);
		duckButton.initWithSounds(soundManager, new int[] {
				R.raw.duck_quacking1, R.raw.duck_quacking2 }, 1.0f,
				true, false, true, true, "duck", soundBar);

		horseButton = (SoundButton) findViewById(R.id.button_horse1);
		horseButton.initWithSounds(soundManager, new int[] {
				R.raw.horse_whinny, R.raw.horse_whinnying1,
				R.raw.horse_whinnying2 }, 1.0f, true, false, true, true,
				"horse", soundBar);

		rabbitButton = (SoundButton) findViewById(R.id.button_rabbit1);
		rabbitButton.initWithSounds(soundManager,
				new int[] { R.raw.rabbit }, 1.0f, true, false, true, true,
				"rabbit", soundBar);

		sheepButton = (SoundButton) findViewById(R.id.button_sheep1);
		sheepButton.initWithSounds(soundManager, new int[] {
				R.raw.sheep1, R.raw.sheep2, R.raw.sheep_ewe, R.raw.sheep_herd },
				1.0f, true, false, true, true, "sheep", soundBar);

		turkeyButton = (SoundButton) findViewById(R.id.button_turkey1);
		turkeyButton.initWithSounds(soundManager, new int[] {
				R.raw.geese_1, R.raw.geese_canadian }, 1.0f, true, false,
				true, true, "turkey", soundBar);
	}
}
