/*
 * Routes multi-finger touches to SoundButton views. onTouch hit-tests each pointer in screen
 * coordinates against the SoundButtons under the root view, and pointerButtons tracks which button
 * each pointer id holds. A button gets a synthesized DOWN when a finger arrives and an UP only
 * when its last finger leaves. While resumed, the activity observes a SoundManager made in
 * onResume, whose load notifications drive the loading bar, and no button is hit until every sound
 * has loaded.
 */
package com.veltetor.kidsoundtoys;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class MultiTouchActivity extends Activity implements View.OnTouchListener, Observer
{
    final String tag = "MultiTouchActivity";
    private View rootView;
    private BubbleView bubbles;
    private ProgressBar loadingBar;
    private View loadingText;
    
    protected SoundManager soundManager;
    
    /**
     * Several pointer ids may map to one button.
     */
    private TreeMap<Integer, SoundButton> pointerButtons = new TreeMap<Integer, SoundButton>();

	/**
	 * Walks the views breadth-first from rootView, skipping views that miss (x, y) along with
	 * their subtrees, except FrameLayouts, whose children are always visited. Of the hit
	 * SoundButtons, the last one reached wins, so a button deeper or later in the tree beats one
	 * above it. Returns null while sounds are still loading.
	 */
	private SoundButton findButtonAt(int x, int y)
	{
		SoundButton result = null;

		if(soundManager.allLoaded())
		{
			ArrayList<SoundButton> buttons = new ArrayList<SoundButton>();
			ArrayList<View> candidates = new ArrayList<View>();

			if(rootView instanceof ViewGroup) {
				candidates.add(rootView);

				for(int n = 0; n < candidates.size(); n++) {
					View c = candidates.get(n);
					
					int[] coord = new int[2];
					c.getLocationOnScreen(coord);
	
					boolean hit = !(coord[0] > x || x > c.getWidth() + coord[0] || coord[1] > y || y > c.getHeight() + coord[1]);
					boolean container = c instanceof FrameLayout;
					
					if(!hit && !container) {
						continue; //not a hit, and not a container - no need to record it, or visit its children
					}
	
					if (c instanceof SoundButton) {
						buttons.add((SoundButton) c);
					}
	
					candidates.addAll(childrenOf(c));
				}
			}
			if (buttons.size() > 0) {
				result = buttons.get(buttons.size() - 1);
			}
		}
		return result;
	}
    
    private ArrayList<View> childrenOf(View v) {
        ArrayList<View> children = new ArrayList<View>();
        
    	if(v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;

			int childCount = g.getChildCount();
			if (childCount > 0) {
				for (int n = 0; n < childCount; n++) {
					View c = g.getChildAt(n);
					children.add(c);
				}
				return children;
			}
    	}
		return children;
    }
    
    private void handlePointer(int pointerIndex, MotionEvent event, View v, int action) {
		int[] coord = new int[2];
		v.getLocationOnScreen(coord);
		
		// event.getX is relative to v, so adding v's screen offset gives the screen coordinates
		// that findButtonAt expects.
		int x = coord[0] + (int) event.getX(pointerIndex);
		int y = coord[1] + (int) event.getY(pointerIndex);
		
		int pointerId = event.getPointerId(pointerIndex);
		SoundButton currentButton = findButtonAt(x, y);
		
		// A pointer over no button leaves pointerButtons unchanged, except on UP, which lets go of
		// the button the pointer holds.
		if(currentButton == null && action != MotionEvent.ACTION_UP) {
			return;
		}

		//the following code manages multiple finger presses across multiple sound buttons
		
		SoundButton previousButton = pointerButtons.get(pointerId);

		// A pointer without a button claims the one under it on DOWN or MOVE, unless another
		// pointer holds that button and it is single-sound; claiming sends DOWN and stops the
		// other visible buttons of its SoundBar.
		if(previousButton == null) {  //new finger
			
    		if((action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action) && !(pointerButtons.containsValue(currentButton) && currentButton.getSingleSound())) {
    			
    			pointerButtons.put(pointerId, currentButton);
   				dispatchEvent(pointerIndex, event, currentButton, x, y, MotionEvent.ACTION_DOWN);

				SoundBar soundBar = currentButton.getSoundBar();
				if(soundBar != null) {
					ArrayList<SoundButton> soundButtons = soundBar.getSoundButtons();
					for(SoundButton otherSoundButton : soundButtons){
						if(otherSoundButton.getVisibility() == View.VISIBLE && otherSoundButton != currentButton) {
							otherSoundButton.stopSound();
						}
					}
				}
    		}
    		
    	} else if (previousButton == currentButton) {    //unchanged finger
    		
    		// The button gets UP only when no other pointer still holds it, so with two fingers on
    		// one button it is released by the second.
    		if(MotionEvent.ACTION_UP == action) {
    			pointerButtons.remove(pointerId);
				if(!pointerButtons.containsValue(previousButton)) {
					dispatchEvent(pointerIndex, event, previousButton, x, y, MotionEvent.ACTION_UP);
				}
    		}

    	} else {    //different buttons played, changed finger
    		
    		// Any other action, such as UP over another button or over none, releases the old
    		// button.
    		if(!(action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action)) {
    			pointerButtons.remove(pointerId);
  				if(!pointerButtons.containsValue(previousButton)) {
  					dispatchEvent(pointerIndex, event, previousButton, x, y, MotionEvent.ACTION_UP);
  	    		}

    		} else {
    			// The pointer is remapped before the containsValue check, so the old button gets
    			// UP only if no other pointer holds it; then the new one gets DOWN and silences
    			// its SoundBar siblings.
    			pointerButtons.remove(pointerId);
    			pointerButtons.put(pointerId, currentButton); //replace existing button/sound
				if(!pointerButtons.containsValue(previousButton)) {
					dispatchEvent(pointerIndex, event, previousButton, x, y, MotionEvent.ACTION_UP);
	    		}

				dispatchEvent(pointerIndex, event, currentButton, x, y, MotionEvent.ACTION_DOWN);
    			
				SoundBar soundBar = currentButton.getSoundBar();
				if(soundBar != null) {
					ArrayList<SoundButton> soundButtons = soundBar.getSoundButtons();
					for(SoundButton otherSoundButton : soundButtons) {
						if(otherSoundButton.getVisibility() == View.VISIBLE && otherSoundButton != currentButton) {
							otherSoundButton.stopSound();
						}
					}
				}
    		}
    	}
	}
	    
	/**
	 * Rebuilds the event for one pointer in the button's own coordinates with the given action.
	 * For example, a hit at screen (300, 500) on a button placed at (250, 400) arrives as (50,
	 * 100).
	 */
	private void dispatchEvent(int pointerIndex, MotionEvent event, SoundButton currentButton, int hitX, int hitY, int action) {
		int[] buttonPos = new int[2];
		currentButton.getLocationOnScreen(buttonPos);

		int x2 = hitX - buttonPos[0];
		int y2 = hitY - buttonPos[1];
		MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), action, x2, y2, event.getPressure(pointerIndex), event.getPressure(pointerIndex), event.getMetaState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags());
		event2.setLocation(x2, y2);
		if(!event2.equals(event)) {
			currentButton.handleTouch(event2, hitX, hitY, this.bubbles);
		}
	}

	/**
	 * Adds one to both counts, so 0 of 12 loaded shows 1/13, a sliver, and 12 of 12 fills the bar
	 * at 13/13; the loading text hides once allLoaded is true.
	 */
	protected void updateLoadingState() {

		int total = soundManager.soundCount();
		int loaded = soundManager.loadedCount();
		Log.d(tag, "updateLoadingState " + loaded + " / " + total);
		if(total == 0) {
			total = 20; //guess as it hasn't been initialised yet
		}

		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		loadingBar.setMax(total + 1);
		loadingBar.setProgress(loaded + 1);

		loadingText = findViewById(R.id.loadingText);
		loadingText.setVisibility(soundManager.allLoaded() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only views present at call time are reached, so this must run after the layout holding the
	 * SoundButtons is in place; it also finds the bubbles view that dispatchEvent passes on.
	 */
	protected void setupTouchListeners() {

		rootView.setOnTouchListener(this);
		ArrayList<View> allViews = new ArrayList<View>();
		if(rootView instanceof ViewGroup) {
			allViews.add(rootView);
			for (int n = 0; n < allViews.size(); n++) {
				View c = allViews.get(n);
				if (c instanceof SoundButton) {
					c.setOnTouchListener(this);
				}
				allViews.addAll(childrenOf(c));
			}
		}
		bubbles = (BubbleView) findViewById(R.id.bubbles);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //this tells Android that it should use the media volume and not ring volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		rootView = findViewById(android.R.id.content).getRootView();
    }
    
	public void onPause() {
		super.onPause();
		soundManager.deleteObserver(this);
	}
	
	@Override
    public void onResume() {
    	super.onResume();

    	soundManager = new SoundManager(this);
		soundManager.addObserver(this);
		updateLoadingState();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int index = event.getActionIndex();
		// Pointer down and up fold into DOWN and UP: ACTION_POINTER_DOWN (5) becomes 0 and
		// ACTION_POINTER_UP (6) becomes 1, so extra fingers take the same paths as the first.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if(action <= MotionEvent.ACTION_POINTER_UP && action >= MotionEvent.ACTION_POINTER_DOWN) {
			action = action - MotionEvent.ACTION_POINTER_DOWN;
		}
		
		// A move event carries every active pointer, so each is handled; other actions concern
		// only the pointer at the action index.
		if(MotionEvent.ACTION_MOVE == action) {
			for (int n = 0; n < event.getPointerCount(); n++) {
				handlePointer(n, event, v, action);
			}
		} else {
			handlePointer(index, event, v, action);
		}
		
		return true;
	}
    
	@Override
	public void update(Observable observable, Object data) {
		updateLoadingState();
		
	}

}
