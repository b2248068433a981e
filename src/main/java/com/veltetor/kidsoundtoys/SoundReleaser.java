package com.veltetor.kidsoundtoys;

import android.util.Log;

class SoundReleaser implements Runnable {
	final SoundManager manager;
	SoundReleaser(SoundManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Log.d(manager.tag, "ReleaseSounds request");
        // Null when release came first: the loader, which holds the same lock, then makes no pool.
        synchronized (manager) {
        if(manager.soundPool != null) {
        	//TODO fade out nicely?
	    	manager.soundPool.autoPause();
	    	// Streams are paused first, then the pool is freed.
	    	manager.soundPool.release();
	    	Log.d(manager.tag, "ReleaseSounds done");
        }
        }
	}
}
