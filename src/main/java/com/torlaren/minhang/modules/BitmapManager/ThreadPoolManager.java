/*
 * Queues image-loading tasks and feeds them to a fixed thread pool through one polling thread.
 * addAsyncTask appends a task unless one with the same id is waiting. getAsyncTask, polled by
 * PollRunnable, takes from the head for FIFO or the tail for LIFO and frees that id. start makes
 * the poll thread, and a new pool if the old one was shut down; stop ends the poll thread, which
 * clears the queue and shuts the pool down.
 */
package com.torlaren.minhang.modules.BitmapManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 线程管理线程
 */
public class ThreadPoolManager {

	private static final String TAG = ThreadPoolManager.class.getSimpleName();

	private static final int MAX_POOL_SIZE = 10;
	private static final int MIN_POOL_SIZE = 1;
	/**
	 * TYPE_FIFO is a compile-time constant, so reading it before its declaration still gives 0.
	 */
	private static ThreadPoolManager instance = new ThreadPoolManager(
			ThreadPoolManager.TYPE_FIFO, 3);
	
	public static final int TYPE_FIFO = 0;
	public static final int TYPE_LIFO = 1;

	private LinkedList mAsyncTasksQueue;
	private int mPoolSize;
	private int mQueueType;
	/**
	 * Ids of queued tasks; dequeuing frees an id, so the same id may be queued again while its
	 * task runs.
	 */
	private Set mUrls;
	private Thread mPollThread;
	private static final int SLEEP_TIME = 100;

	ExecutorService mThreadPool;

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public ThreadPoolManager(int queueType, int poolSize) {
		mQueueType = queueType == TYPE_FIFO ? TYPE_FIFO : TYPE_LIFO;
		// Clamps the size to 1..10: 0 becomes 1, 12 becomes 10, and 3 stays 3.
		mPoolSize = poolSize < MIN_POOL_SIZE ? MIN_POOL_SIZE : poolSize;
		mPoolSize = mPoolSize > MAX_POOL_SIZE ? MAX_POOL_SIZE : mPoolSize;
		mThreadPool = Executors.newFixedThreadPool(mPoolSize);
		mAsyncTasksQueue = new LinkedList();
		mUrls = new HashSet();
	}

	public void addAsyncTask(ThreadPoolTask task) {
		synchronized (mAsyncTasksQueue) {
			Long uri = task.getURL();
			// A duplicate is dropped even if it targets a different view; the queued task keeps
			// its own view.
			if (!mUrls.contains(uri)) {
				mAsyncTasksQueue.addLast(task);
				mUrls.add(uri);
			}
		}
	}

	final ThreadPoolTask getAsyncTask() {
		ThreadPoolTask task = null;
		synchronized (mAsyncTasksQueue) {
			if (mAsyncTasksQueue.size() > 0) {
				if (mQueueType == TYPE_FIFO) {
					task = (ThreadPoolTask) mAsyncTasksQueue
							.removeFirst();
				} else {
					task = (ThreadPoolTask) mAsyncTasksQueue.removeLast();
				}

				Long uri = task.getURL();
				mUrls.remove(uri);
			}
		}

		return task;
	}

	public void start() {
		if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
			mThreadPool = Executors.newFixedThreadPool(mPoolSize);
			if (mPollThread == null) {
				mPollThread = new Thread(new PollRunnable(this));
				mPollThread.start();
			}

			return;
		}

		if (mPollThread == null) {
			mPollThread = new Thread(new PollRunnable(this));
			mPollThread.start();
		}
	}

	/**
	 * Interrupts the poll thread, whose finally clears the queue and shuts the pool down, and waits
	 * for it to end. Setting it to null lets start make a new one.
	 */
	public void stop() {
		if (mPollThread != null && !mPollThread.isInterrupted()) {
			Thread pollThread = mPollThread;
			mPollThread.interrupt();
			mPollThread = null;
			// Joining the current thread would never return.
			if (pollThread != Thread.currentThread()) {
				try {
					pollThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	final void shutdownAndAwaitTermination(ExecutorService threadPool) {

		// The queue is cleared because its poll thread is ending; running tasks get one second
		// before shutdownNow interrupts them.
		if (mAsyncTasksQueue != null) {
			mAsyncTasksQueue.clear();
		}

		if (mUrls != null) {
			mUrls.clear();
		}

		if (threadPool != null) {
			threadPool.shutdown();
			try {
				if (!threadPool.awaitTermination(1,
						TimeUnit.SECONDS)) {
					threadPool.shutdownNow();
				}
			} catch (InterruptedException e) {
				threadPool.shutdownNow();
				Thread.currentThread().interrupt();
			}
		}
	}
}
