package com.torlaren.minhang.codes.ui.activity;

class AdvertisementTimerThread extends Thread {
	
	final AdvertisementActivity activity;
	
	AdvertisementTimerThread(final AdvertisementActivity activity) {
		this.activity = activity;
	}
	
	public boolean running = true;
	
	@Override
	public void run() {
		// Waits three seconds, then clears the data cache. An interrupt skips the clearing.
		try {
			Thread.sleep(3000);
			activity.clearDataCache();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
