/*
 * Receives SoundPool load completions for a SoundLoader's manager. Unless the manager was
 * released, it appends the sample id to loadedList, which allLoaded and loadedCount read, then
 * notifies observers such as MultiTouchActivity, which refreshes its loading bar.
 */
package com.veltetor.kidsoundtoys;

import android.media.SoundPool;
import android.util.Log;

class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
	final SoundLoader loader;
	LoadCompleteListener(SoundLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if(loader.manager.released) {
			Log.w(loader.manager.tag, "quitting onLoadComplete");
		} else {
		    Log.d(loader.manager.tag, "onLoadComplete: " + sampleId + ", " + (status == 0 ? "success" : "error " + status));
		    loader.manager.loadedList.add(sampleId);
		    loader.manager.setChanged();
		    loader.manager.notifyObservers();
	    }
	}
}
