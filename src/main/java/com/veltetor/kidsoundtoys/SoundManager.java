/*
 * Wraps a SoundPool that several threads share. loadSounds starts a SoundLoader thread that
 * creates the pool and requests each resource, recording resource id to sample id in loadedIds;
 * LoadCompleteListener adds each finished sample id to loadedList and notifies observers.
 * playSound plays a resource only when both records exist. release sets released, which makes
 * later calls return early, and frees the pool on a SoundReleaser thread; the loader, the releaser
 * and playSound all hold the manager's lock.
 */
package com.veltetor.kidsoundtoys;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.TreeMap;

public class SoundManager extends Observable {

    final String tag = "SoundManager";
    
    int[]        soundIds;
    SoundPool    soundPool;
    
    /**
     * volatile so that stopSound and the load callback, which read it without the lock, see a
     * release made on another thread.
     */
    volatile boolean released = false;
    
    TreeMap<Integer, Integer> loadedIds;
    List<Integer> loadedList;
    
    Context      context;
    
    private AudioManager audioManager;

    // Reachable from the package, for LoadCompleteListener.
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    public SoundManager ( Context context ) {
    	Log.d(tag, "constructing");
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static SoundPool createSoundPool() {
		SoundPool sp;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
			        .setUsage(AudioAttributes.USAGE_GAME)
			        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			        .build();

			sp = new SoundPool.Builder()
			        .setMaxStreams(8)
			        .setAudioAttributes(audioAttributes)
			        .build();
		} else {
			sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		return sp;
	}

	/**
	 * Returns the SoundPool stream id, or 0 when released, without a pool, or when the sound is
	 * not yet requested or loaded; stopSound ignores 0.
	 */
	public synchronized int playSound(int selectedId, float pitch)
    {
		if(released) {
			Log.w(tag, "quitting playSound");
			return 0;
		}
		
		Log.d(tag, "playSound request");

		int streamId = 0;
        if(soundPool != null) {

        	//current volume as a percentage of the stream max volume
        	float curVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        	Integer sampleId = loadedIds.get(selectedId);
        	if(sampleId != null) {
	        	if(loadedList.contains(sampleId)) {
		        	Log.d(tag, "playSound " + selectedId + " at pitch " + pitch);
		        	// Plays once (loop 0) at priority 1 with both channels at the music stream's
		        	// volume fraction; for example, volume 9 of 15 gives 0.6.
		        	streamId = soundPool.play(sampleId, curVolume, curVolume, 1, 0, pitch);
	        	} else {
	        		Log.w(tag, "playSound " + selectedId + " at pitch " + pitch + " not (yet?) loaded");
	        	}
        	} else {
        		Log.e(tag, "playSound " + selectedId + " at pitch " + pitch + " not (yet?) requested to load");
        	}

        } else {
        	Log.e(tag, "playSound " + selectedId + " at pitch " + pitch + " ignored");
        }
        return streamId;
    }
	
	public void stopSound(int streamId)
	{
		if(released) {
			Log.w(tag, "quitting stopSound");
			return;
		}

		Log.d(tag, "stopSound request " + streamId );
        if(soundPool != null && streamId != 0) {
        	soundPool.setVolume(streamId, 0, 0);
        	soundPool.stop(streamId);
 	    	Log.d(tag, "stopSound done");
       } else {
    	   Log.w(tag, "stopSound ignored");
       }
    }
    
    public void loadSounds(int[] sounds)
    {
    	Log.d(tag, "init");
    	soundIds = sounds;
    	loadedIds =  new TreeMap<Integer, Integer>();
    	loadedList = new ArrayList<Integer>();
    	
    	new Thread(new SoundLoader(this)).start();
    }
    
    public boolean allLoaded(){
    	// An empty or unset sound list never counts as loaded, so the loading text stays until
    	// loadSounds has run and every load has completed.
    	return soundCount() > 0 && soundCount() == loadedCount();
    }
    
    public int soundCount(){
    	return soundIds == null ? 0 : soundIds.length;
    }
    public int loadedCount(){
    	return loadedList == null ? 0 : loadedList.size();
    }

	public void release()
    {
    	// The flag is set before the releaser thread starts, so loads and plays that take the lock
    	// afterwards quit instead of using a released pool.
    	released = true;
    	Log.d(tag, "ReleaseSounds request");
    	new Thread(new SoundReleaser(this)).start();
	}
}
