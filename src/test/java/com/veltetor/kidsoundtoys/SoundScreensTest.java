/*
 * Robolectric tests for the sound screens that TabsActivity's tabs open. Each test launches the
 * tab host, clicks a tab and builds the screen from that tab's intent. It then waits for the
 * screen's SoundManager to request its samples and reports them loaded through the SoundPool
 * shadow before touching any buttons. The StoppingSoundPool shadow records stop and release calls
 * in static lists, which clear() empties before every test. Playbacks are read back per raw
 * resource id. The touch helpers build MotionEvents at the centres of views. fingers builds
 * multi-pointer events in the coordinates of the view that receives them.
 */
package com.veltetor.kidsoundtoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundScreensTest.StoppingSoundPool.class)
public class SoundScreensTest {

	// Robolectric's SoundPool, which also records the streams stopped and the pools released.
	@Implements(SoundPool.class)
	public static class StoppingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so one list sees every pool, including pools released on the garbage collector's
		 * thread. Copy-on-write lists accept those appends while a test reads or compares them.
		 */
		static final List<Integer> stopped = new CopyOnWriteArrayList<Integer>();
		static final List<ShadowSoundPool> released = new CopyOnWriteArrayList<ShadowSoundPool>();

		@Implementation
		protected void stop(int streamId) {
			stopped.add(streamId);
		}

		@Implementation
		protected void release() {
			released.add(this);
		}
	}

	/**
	 * The lists are static and keep their contents between tests, so they are emptied before each
	 * test.
	 */
	@Before
	public void clear() {
		StoppingSoundPool.stopped.clear();
		StoppingSoundPool.released.clear();
	}

	// The screen that the tab behind tabId holds, built from that tab's intent and resumed.
	static <T extends MultiTouchActivity> ActivityController<T> open(Class<T> screen, int tabId) {
		TabsActivity tabs = TabsActivityTest.launch();
		tabs.findViewById(tabId).performClick();
		// The screen is built on its own from the intent carried by the current tab spec, not
		// taken from the tab host.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Fails at once if the tab id opens a different screen class than the caller expects.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start, resume and the later steps, so the activity returned is
		// already resumed.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	// Waits for the loader thread's requests, then reports every sample loaded, as Android does.
	static void loadAll(MultiTouchActivity screen) throws InterruptedException {
		SoundManager manager = screen.soundManager;
		// Polls up to 2000 times at 10 ms, about 20 s, until as many loads are recorded as there
		// are sounds. On timeout it falls through silently, and the failure shows later as missing
		// playbacks.
		for (int i = 0; i < 2000 && manager.loadedIds.size() < manager.soundCount(); i++) {
			Thread.sleep(10);
		}
		// notifyResourceLoaded takes a resource id, so the loop walks soundIds and reports each
		// sample with success set to true.
		for (int resId : manager.soundIds) {
			shadowOf(manager.soundPool).notifyResourceLoaded(resId, true);
		}
	}

	static <T extends MultiTouchActivity> T openLoaded(Class<T> screen, int tabId) throws InterruptedException {
		T activity = open(screen, tabId).get();
		loadAll(activity);
		return activity;
	}

	static View button(Activity screen, int id) {
		return screen.findViewById(id);
	}

	// A finger's DOWN, or its UP, at the middle of the button, dispatched to the button's listener.
	static void touch(View button, int action) {
		// Coordinates are local to the button, so a 100 by 60 button is touched at (50, 30). Down
		// time, event time and meta state are all 0.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button.getWidth() / 2f, button.getHeight() / 2f, 0));
	}

	/**
	 * DOWN followed by UP is one full tap. Screens that sound only while a finger is held start on
	 * the DOWN and stop on the UP.
	 */
	static void press(View button) {
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
	}

	static List<ShadowSoundPool.Playback> played(MultiTouchActivity screen, int resId) {
		// Returns the playbacks recorded for one resource, each with its rate. The list grows with
		// every play of that sample on this screen's current pool.
		return shadowOf(screen.soundManager.soundPool).getResourcePlaybacks(resId);
	}

	@Test
	public void farmAnimalCyclesItsSoundsAndStopsTheOthers() throws InterruptedException {
		FarmAnimalsActivity farm = openLoaded(FarmAnimalsActivity.class, R.id.farmanimals);
		View cow = button(farm, R.id.button_cow1);

		press(cow);
		assertEquals(1, played(farm, R.raw.cow_moo_twice).size());
		assertEquals(1.0f, played(farm, R.raw.cow_moo_twice).get(0).rate, 0.001f);
		press(cow);
		// The second press stops stream 1, the only stream stopped so far.
		assertEquals(List.of(1), StoppingSoundPool.stopped);
		// After three presses the moo still counts one playback and cow1 has one, so repeated
		// presses step on through the animal's samples.
		press(cow);
		assertEquals(1, played(farm, R.raw.cow1).size());
		assertEquals(1, played(farm, R.raw.cow_moo_twice).size());

		// Cleared so that the single 1 checked below comes from pressing the sheep, which stops
		// what the cow left sounding.
		StoppingSoundPool.stopped.clear();
		press(button(farm, R.id.button_sheep1));
		assertEquals(1, played(farm, R.raw.sheep1).size());
		assertEquals(List.of(1), StoppingSoundPool.stopped);
	}

	@Test
	public void pianoKeysPlayAtTheirNotesRate() throws InterruptedException {
		PlayerActivity piano = openLoaded(PlayerActivity.class, R.id.piano);
		press(button(piano, R.id.key40));
		press(button(piano, R.id.key52));
		List<ShadowSoundPool.Playback> playbacks = played(piano, R.raw.piano_c4);
		assertEquals(2, playbacks.size());
		// key40 and key52 share piano_c4 and play it at 0.5 and 1.0, so the two keys differ only
		// by a factor of two in rate.
		assertEquals(0.5f, playbacks.get(0).rate, 0.001f);
		assertEquals(1.0f, playbacks.get(1).rate, 0.001f);
		// Piano notes are never stopped, neither by letting go nor by the next key.
		assertTrue(StoppingSoundPool.stopped.isEmpty());
	}

	@Test
	public void trumpetKeySoundsWhileHeld() throws InterruptedException {
		PlayerActivity trumpet = openLoaded(PlayerActivity.class, R.id.trumpet);
		View key = button(trumpet, R.id.key44);
		touch(key, MotionEvent.ACTION_DOWN);
		assertEquals(1, played(trumpet, R.raw.trumpet_c4).size());
		assertTrue(StoppingSoundPool.stopped.isEmpty());
		touch(key, MotionEvent.ACTION_UP);
		assertEquals(List.of(1), StoppingSoundPool.stopped);

		// A finger lifted in the gap beside the key still lets go of it.
		touch(key, MotionEvent.ACTION_DOWN);
		// Cleared after the new DOWN so that the check below sees only what the UP stops.
		StoppingSoundPool.stopped.clear();
		// x is the key's width plus 2, two pixels to the right of the key, yet the UP still
		// reaches this key's listener.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, key.getWidth() + 2, key.getHeight() / 2f, 0));
		assertEquals(List.of(1), StoppingSoundPool.stopped);
	}

	@Test
	public void drumsPlayTheirOwnSamples() throws InterruptedException {
		DrumsActivity drums = openLoaded(DrumsActivity.class, R.id.drums);
		press(button(drums, R.id.drum5));
		press(button(drums, R.id.drum8));
		assertEquals(1, played(drums, R.raw.snare_5).size());
		assertEquals(1, played(drums, R.raw.drum_2).size());
		// snare_1 never plays, which shows that each pad has its own sample rather than one sample
		// played at different rates.
		assertTrue(played(drums, R.raw.snare_1).isEmpty());
	}

	// One finger on each of the views given, dispatched to origin, where the first finger went down.
	static MotionEvent fingers(int action, View origin, View... at) {
		// o is where origin sits on screen. Every pointer is placed relative to it, because the
		// event is dispatched to origin.
		int[] o = new int[2];
		origin.getLocationOnScreen(o);
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[at.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[at.length];
		for (int i = 0; i < at.length; i++) {
			int[] p = new int[2];
			at[i].getLocationOnScreen(p);
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Each view's centre in origin's coordinates. For example, with origin at (0, 100), a
			// 50 by 50 view at (60, 100) lands at (85, 25).
			coords[i].x = p[0] - o[0] + at[i].getWidth() / 2f;
			coords[i].y = p[1] - o[1] + at[i].getHeight() / 2f;
		}
		// Pointer ids run 0 upward in the order the views are given. The trailing arguments are
		// meta state, button state, x and y precision 1, device id, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, at.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void secondFingerPlaysTooAndSlidingMovesTheSound() throws InterruptedException {
		PlayerActivity flute = openLoaded(PlayerActivity.class, R.id.flute);
		View c4 = button(flute, R.id.key40);
		View cSharp4 = button(flute, R.id.key41);
		View e4 = button(flute, R.id.key44);
		touch(c4, MotionEvent.ACTION_DOWN);
		// Pointer index 1 is shifted into the action's index bits to mark the new finger. The
		// event goes to c4, where the gesture began, and it carries both fingers, the second one
		// on e4.
		c4.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c4, c4, e4));
		// E4 also uses the flute_c4 sample, so the second finger's note is the second playback of
		// that resource.
		assertEquals(2, played(flute, R.raw.flute_c4).size());
		assertTrue(StoppingSoundPool.stopped.isEmpty());

		// The first finger slides from C4 to C sharp 4; the second stays on E4.
		c4.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, c4, cSharp4, e4));
		// Sliding the first finger off C4 stops its stream, and the finger still held on E4 is
		// left sounding.
		assertEquals(List.of(1), StoppingSoundPool.stopped);
		List<ShadowSoundPool.Playback> playbacks = played(flute, R.raw.flute_c4);
		assertEquals(3, playbacks.size());
		// The new C sharp 4 playback has rate 0.5 + 1.5 × (277.183 − 261.626) / 784.87805 = 0.5 +
		// 1.5 × 0.01982 ≈ 0.5297.
		assertEquals(0.5f + 1.5f * (277.183f - 261.626f) / 784.87805f, playbacks.get(2).rate, 0.001f);
	}

	@Test
	public void pressesWaitForTheSamplesToLoad() throws InterruptedException {
		DrumsActivity drums = open(DrumsActivity.class, R.id.drums).get();
		View loadingText = drums.findViewById(R.id.loadingText);
		assertEquals(View.VISIBLE, loadingText.getVisibility());
		press(button(drums, R.id.drum1));

		loadAll(drums);
		// The press made before loading was dropped, not queued and played once the samples
		// arrived.
		assertTrue(played(drums, R.raw.snare_1).isEmpty());
		assertEquals(View.GONE, loadingText.getVisibility());
		press(button(drums, R.id.drum1));
		assertEquals(1, played(drums, R.raw.snare_1).size());
	}

	@Test
	public void leavingReleasesTheSamplesAndReturningLoadsThemAgain() throws InterruptedException {
		ActivityController<DrumsActivity> controller = open(DrumsActivity.class, R.id.drums);
		DrumsActivity drums = controller.get();
		loadAll(drums);
		SoundManager before = drums.soundManager;

		// Pausing alone, without destroying the activity, is enough to give up the samples.
		controller.pause();
		press(button(drums, R.id.drum1));
		assertTrue(played(drums, R.raw.snare_1).isEmpty());
		// Pools that the garbage collector finalizes are released too, so this one is looked for.
		ShadowSoundPool pool = shadowOf(before.soundPool);
		for (int i = 0; i < 2000 && !StoppingSoundPool.released.contains(pool); i++) {
			Thread.sleep(10);
		}
		assertTrue(StoppingSoundPool.released.contains(pool));

		controller.resume();
		// Resuming creates a fresh SoundManager rather than reusing the released one.
		assertNotSame(before, drums.soundManager);
		loadAll(drums);
		press(button(drums, R.id.drum1));
		// played reads the new manager's pool, so this single playback is counted apart from
		// anything on the old pool.
		assertEquals(1, played(drums, R.raw.snare_1).size());
	}

	@Test
	public void eachPressLeavesItsOwnRipple() throws InterruptedException {
		DrumsActivity drums = openLoaded(DrumsActivity.class, R.id.drums);
		press(button(drums, R.id.drum1));
		press(button(drums, R.id.drum8));

		// The bitmap only gives the view something to draw on. The canvas shadow records each
		// circle drawn, with its centre.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		drums.findViewById(R.id.bubbles).draw(canvas);
		assertEquals(2, shadowOf(canvas).getCirclePaintHistoryCount());
		// Two presses on different drums leave two circles whose centres differ in x.
		assertTrue(shadowOf(canvas).getDrawnCircle(0).centerX != shadowOf(canvas).getDrawnCircle(1).centerX);
	}
}
