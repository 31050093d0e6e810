/*
 * Bound service that downloads queued items one at a time on a single worker thread. Binder calls
 * append items to a LinkedList or set user actions on them, always under the lock on the service
 * object. The worker reads only the head and downloads it while its action is 10. It then acts on
 * that action: finished, failed, already-present and deleted items are popped, and a paused head
 * makes the worker wait. A notify on the same lock wakes the worker after adds, a resume or
 * destroy. Files are named by the item's md5 under the download folder.
 */
package com.torlaren.fradio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlaren.fradio.aidl.DownloadItem;
import com.torlaren.fradio.aidl.IDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadService extends Service
{	
	private static final String TAG = "mt";
	/**下载文件的默认路径*/
	private static String FILE_DOWNLOAD_PATH = 
			(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)?
			Environment.getExternalStorageDirectory():Environment.getDataDirectory())
			+ "/fradio/download";
	private Object downloadThreadLock = new Object();
	/**
	 * Monitor for the queue and for the worker's wait and notify; every queue access in this class
	 * holds it.
	 */
	private DownloadService serviceThis = this;
	/**线程是否继续工作标志*/
	private boolean isDownloadThreadRunning = true;
	
	public static final String ACTION_DOWNLOAD_PROGRESS_CHANGED 
			= "com.torlaren.fradio.intent.action.DOWNLOAD_PROGRESS_CHANGED";
	public static final String ACTION_DOWNLOAD_STATUS_CHANGED 
			= "com.torlaren.fradio.intent.action.DOWNLOAD_STATUS_CHANGED";
	public static final String ACTION_DOWNLOAD_ITEM_FINISHED 
			= "com.torlaren.fradio.intent.action.DOWNLOAD_ITEM_FINISHED";
	public static final String ACTION_DOWNLOAD_ITEM_CHANGED 
			= "com.torlaren.fradio.intent.action.DOWNLOAD_ITEM_CHANGED";
	public static final String ACTION_DOWNLOAD_ALL_FINISHED 
			= "com.torlaren.fradio.intent.action.DOWNLOAD_ALL_FINISHED";
	
	//下载线程
	Thread downloadThread = new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			// An item stays at the head until the switch below pops it, so each pass works on the
			// same head until then.
			while (isDownloadThreadRunning)
			{
				if(FILE_DOWNLOAD_PATH != null)
				{
					DownloadItem downloadItem = null;
					synchronized (serviceThis)
					{
						if(! downloadQueue.isEmpty())
							downloadItem = downloadQueue.getFirst();
					}
					if(downloadItem != null)
					{
						Log.e(TAG,"begin process download item: " + downloadItem.getName());
						// Only action 10 downloads; a head with any other action goes straight to
						// the switch.
						if(downloadItem.getUserAction() == 10)
						{
							File partial = null;
							HttpURLConnection conn = null;
							InputStream in = null;
							try
							{
								URL url = new URL(downloadItem.getUrl());
								conn = (HttpURLConnection)url.openConnection();
								// A missing Content-Length header gives -1. This value is used
								// only in the log.
								long totalSize = conn.getContentLength();
								int fileLength = conn.getContentLength();
								downloadItem.setTotalSize(fileLength);
								Log.e(TAG,"totalSize=" + String.valueOf(totalSize) + " fileLength=" + String.valueOf(fileLength));
								in = conn.getInputStream();
								String filePath = FILE_DOWNLOAD_PATH + "/" + downloadItem.getMd5();
								File dir = new File(FILE_DOWNLOAD_PATH);
								if(dir.exists() == false)
									dir.mkdirs();
								File file=new File(filePath);
								// The canonical-path check rejects md5 names that resolve outside
								// the folder, such as ../x, by throwing, and the item then ends
								// with status 5.
								String dirPath = dir.getCanonicalPath();
								if(!file.getCanonicalPath().startsWith(dirPath + File.separator))
									throw new IOException("invalid download file name: " + downloadItem.getMd5());
								// An existing file is not fetched again: the item gets status 6
								// and is popped with the file-exists log.
								if(file.exists() == false)
								{
									file.createNewFile();
									// partial is set only once this pass has created the file, so
									// cleanup in catch and finally never deletes a file that was
									// already there.
									partial = file;
									
									output = new FileOutputStream(file);
									byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
									int len = 0;
									int downSize=0;
									// Status 2 marks writing in progress; it becomes 4 below only
									// if the user action is still 10 when the loop ends.
									downloadItem.setDownloadStatus(2);
									// The loop ends when the counted size reaches the total, when
									// read returns -1 at end of stream, or when pause or delete
									// moves the action away from 10.
									while(downloadItem.getDownloadSize() != downloadItem.getTotalSize())
									{
										if(downloadItem.getUserAction() != 10)
										{
											break;
										}
										if ((len=(in.read(buffer)))!= -1) 
										{
											downSize += len;
											// The figure after the dot is the byte remainder, not
											// a fraction: 1572864 bytes logs as 1.524288M.
											Log.e(TAG,  downSize/(1<<20) + "." + downSize%(1<<20) + "M/" + 
													totalSize/(1<<20) + "." + totalSize%(1<<20) + "M");
											output.write(buffer, 0, len);
											downloadItem.setDownloadSize(downSize);
										}
										else
										{
											break;
										}
									}
									output.flush();
									if(downloadItem.getDownloadStatus() == 2
											&& downloadItem.getUserAction() == 10)
										downloadItem.setDownloadStatus(4);
								}
								else
									downloadItem.setDownloadStatus(6);
							}
							catch (Exception e)
							{
								Log.e(TAG,"download exception");
								Log.e(TAG,e.getMessage(),e);
								e.printStackTrace();
								downloadItem.setDownloadStatus(5);
								// A partial file would later pass for a finished one ("exists").
								if(partial != null)
									partial.delete();
							}
							finally
							{
								try
								{
									output.close();
								}
								catch (Exception e)
								{
									Log.e(TAG,"close exception");
									Log.e(TAG,e.getMessage(),e);
									e.printStackTrace();
								}
								try
								{
									if(in != null)
										in.close();
								}
								catch (IOException e)
								{
									Log.e(TAG,e.getMessage(),e);
								}
								if(conn != null)
									conn.disconnect();
								// A created file is kept only with status 4, so a paused, deleted
								// or failed download removes its file and a resumed item writes
								// from zero.
								if(partial != null && downloadItem.getDownloadStatus() != 4)
									partial.delete();
							}
						}
						
						//处理完成，并作相应处理
						switch(downloadItem.getUserAction())
						{
						// Action 10 pops the head only on status 4, 5 or 6; any other status
						// leaves it queued for the next pass.
						case 10:
							if(downloadItem.getDownloadStatus() == 4)
							{
								Log.e(TAG,"download finished: success");
								synchronized (serviceThis)
								{
									downloadQueue.pop();
								}
							}
							else if(downloadItem.getDownloadStatus() == 5)
							{
								Log.e(TAG,"download finished: failed");
								synchronized (serviceThis)
								{
									downloadQueue.pop();
								}
							}
							else if(downloadItem.getDownloadStatus() == 6)
							{
								Log.e(TAG,"download finished: file exists");
								synchronized (serviceThis)
								{
									downloadQueue.pop();
								}
							}
							break;
						case 11:
							Log.e(TAG,"download pause");
							// The paused head stays queued; downloadPause waits until
							// beginDownload or another notify wakes the worker, which then rereads
							// the head.
							downloadPause();
							break;
						case 12:
							Log.e(TAG,"download item deleted");
							synchronized (serviceThis)
							{
								downloadQueue.pop();
							}
							break;
						default:
							Log.e(TAG,"undefined user action: " + downloadItem.getUserAction());
							break;
						}
					}
					else
					{
						// Empty queue: wait here until an add notifies.
						downloadPause();
					}
				}
			}
			Log.e(TAG,"download thread deaded");
		}
		
		// Waits only when there is nothing to download. After a wake-up or an interrupt it
		// returns, and the run loop checks the head again rather than looping here.
		public void downloadPause()
		{
			synchronized (serviceThis) 
			{
				try 
				{
					// The queue is checked under the lock that restartDownloadThreadWhileItPause
					// takes to notify, so no notify falls between the check and the wait.
					if(downloadQueue.isEmpty() || downloadQueue.getFirst().getUserAction() == 11)
					{
						Log.e(TAG,"downloadQueue is empty, download thread begin wait");
						serviceThis.wait();
						Log.e(TAG,"download thread pause failed");
					}
				} 
				catch (InterruptedException e) 
				{
					Log.e(TAG,e.toString());
				}
			}			
		}
	});
	//下载缓存的大小
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;
	FileOutputStream output;
	/**
	 * The head is the item being worked on; items are added at the tail and removed only by the
	 * worker's pop.
	 */
	LinkedList<DownloadItem> downloadQueue = new LinkedList<DownloadItem>();

	/**
	 * These methods may run on threads other than the worker, so each holds the serviceThis lock
	 * for queue access. Calls that can give the worker new work notify it afterwards.
	 */
	IDownloadService.Stub mBinder = new IDownloadService.Stub()
	{

		@Override
		public boolean addDownloadItemList(List<DownloadItem> itemList)
				throws RemoteException
		{
			Log.e(TAG,"download service: in addDownloadItemList");
			// addAll appends to the tail, as addDownloadItem does.
			synchronized (serviceThis)
			{
				downloadQueue.addAll(itemList);
			}
			restartDownloadThreadWhileItPause();
			
			return false;
		}

		@Override
		public boolean addDownloadItem(DownloadItem DownloadItem)
				throws RemoteException
		{
			Log.e(TAG,"download service: in addDownloadItem");
			synchronized (serviceThis)
			{
				downloadQueue.add(DownloadItem);
			}
			restartDownloadThreadWhileItPause();
			
			return true;
		}

		@Override
		public boolean beginDownload() throws RemoteException
		{
			// A paused head item is set back to downloading.
			synchronized (serviceThis)
			{
				if(! downloadQueue.isEmpty() && downloadQueue.getFirst().getUserAction() == 11)
					downloadQueue.getFirst().setUserAction(10);
			}
			restartDownloadThreadWhileItPause();
			
			return true;
		}
		
		@Override
		public boolean removeAllDownloadItems() throws RemoteException 
		{
			// Items are only marked 12 here; the worker pops them one at a time as each reaches
			// the head. A download in progress stops at its next loop check.
			synchronized (serviceThis)
			{
				for (int i = 0; i < downloadQueue.size(); i++)
				{
					downloadQueue.get(i).setUserAction(12);
				}
			}
			return true;
		}

		@Override
		public boolean removeDownloadItem(String downloadItemMd5) throws RemoteException 
		{
			// Marks only the first item whose md5 matches (two nulls also match) and returns
			// whether one was found; the worker removes it when it reaches the head.
			boolean isFindItem = false;
			synchronized (serviceThis)
			{
				for (int i = 0; i < downloadQueue.size(); i++)
				{
					DownloadItem di = downloadQueue.get(i);
					if(TextUtils.equals(di.getMd5(), downloadItemMd5))
					{
						di.setUserAction(12);
						isFindItem = true;
						break;
					}
				}
			}
			
			return isFindItem;
		}

		@Override
		public boolean pauseDownload() throws RemoteException 
		{
			synchronized (serviceThis)
			{
				// Only the head is paused; a running download sees action 11 at its next loop
				// check, and its partial file is deleted.
				if(downloadQueue.size() != 0)
				{
					DownloadItem di = downloadQueue.getFirst();
					di.setUserAction(11);
				}
			}
			
			return true;
		}

		@Override
		public void stopDownload() throws RemoteException
		{
			DownloadService.this.stopSelf();
		}
		
		@Override
		public List<DownloadItem> getDownloadList() throws RemoteException
		{
			ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();
			synchronized (serviceThis)
			{
				// Copying under the lock gives a list in queue order that later adds and pops do
				// not change.
				downloadList.addAll(downloadQueue);
			}
			
			return downloadList;
		}
	};
	
	public DownloadService()
	{
		// Starting here rather than in a field initializer means downloadQueue and the other
		// fields are already assigned when run reads them, since all field initializers finish
		// before the constructor body.
		downloadThread.start();
	}
	
	@Override
	public void onCreate()
	{
		Log.d(TAG,"downlaod service onCreate");
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d(TAG,"readio service onBind: " + intent.toString());
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.d(TAG,"readio service onUnbind: " + intent.toString());
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{ 
		Log.d(TAG,"readio service onStartCommand: " + intent.toString());
		return super.onStartCommand(intent,flags,startId);
	}
	
	@Override
	public void onDestroy()
	{
		Log.d(TAG,"readio service onDestroy");
		super.onDestroy();
		// Clearing the flag and then notifying wakes a waiting worker so its loop can see the
		// flag; an item being downloaded is still processed to the end first.
		isDownloadThreadRunning = false;
		restartDownloadThreadWhileItPause();
		
		downloadThread = null;
	}
	
	private void restartDownloadThreadWhileItPause()
	{
		// The worker checks the queue under this lock before it waits, so the notify is always
		// sent.
		synchronized (serviceThis)
		{
			Log.e(TAG,"add downloadItem, download  thread start");
			// Only downloadPause waits on this lock, so the single notify reaches the worker.
			serviceThis.notify();
			Log.e(TAG,"download thead is already notified");
		}
	}
}
