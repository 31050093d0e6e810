package com.torlaren.minhang.codes.ui.activity;

class AdvertisementTimerThread extends Thread {
	
	final AdvertisementActivity activity;
	
	AdvertisementTimerThread(final AdvertisementActivity activity) {
		this.activity = activity;
	}
	
	public boolean running = true;
	
	@Override
	public void run() {
		// Waits three seconds, then opens the next screen. An interrupt skips opening it.
		try {
			Thread.sleep(3000);
			activity.openNextScreen();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
