/*
 * Drives a ThreadPoolManager by handing each dequeued task to the manager's pool and sleeping 100
 * ms while the queue is empty. This continues until its thread is interrupted, and then it clears
 * the queue and shuts the pool down.
 */
package com.torlaren.minhang.modules.BitmapManager;

/**
 * 
 * 线程池管理
 */
class PollRunnable implements Runnable {
	final ThreadPoolManager manager;
	
	PollRunnable(ThreadPoolManager threadPoolManager) {
		manager = threadPoolManager;
	}
	
	@Override
	public void run() {
		try {  
            while (!Thread.currentThread().isInterrupted()) {  
                ThreadPoolTask task = (ThreadPoolTask) manager.getAsyncTask();   
                if (task != null) {  
                	manager.mThreadPool.execute(task);
                } else {  
                    try {  
                        Thread.sleep(100);   
                    }   
                    catch (InterruptedException e) {  
                        // sleep clears the interrupt flag when it throws, so the flag is set again
                        // to end the loop.
                        Thread.currentThread().interrupt();   
                    }  
                }  
            }  
        } finally {  
        	manager.shutdownAndAwaitTermination(manager.mThreadPool);   
        }  

	}

}
