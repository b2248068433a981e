package com.veltetor.kidsoundtoys;

import android.util.Log;

class SoundLoader implements Runnable {
	final SoundManager manager;
	SoundLoader(SoundManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Log.d(manager.tag, "init SoundPool request");
		// Created on this thread, before the listener is attached and before any load request.
		// Each step holds the manager's lock, as the releaser does, and none runs once released.
		synchronized (manager) {
		if(manager.released) {
			Log.w(manager.tag, "quitting load requests");
			return;
		}
		manager.soundPool = SoundManager.createSoundPool();

		//must wait for all sounds to be loaded before you start playing
		manager.soundPool.setOnLoadCompleteListener(new LoadCompleteListener(this));
		}
		
		for (int soundId : manager.soundIds) {
		synchronized (manager) {
        	
        	// Checked before every request, so release stops the loop between sounds.
        	if(manager.released) {
        		Log.w(manager.tag, "quitting load requests");
        		return;
        	}

        	Log.d(manager.tag, "load request for: " + soundId);
        	int sampleId = manager.soundPool.load(manager.context, soundId, 1);
        	// Maps the resource id to the pool's sample id, the key playSound looks up.
        	manager.loadedIds.put(soundId, sampleId);
		}
		}
		Log.d(manager.tag, "load requests done");
	}
}
