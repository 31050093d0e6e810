/*
 * Deletes cached files on a worker task. execute turns the types bit mask into cache root
 * directories, walks each existing root to gather file paths, then deletes them one at a time. A
 * file qualifies when a forced clean was asked for, or when it was last modified more than 30 days
 * before the task was built. throwIfCancelled is checked between steps, so a cancel is noticed
 * between any two directories or files.
 */
package com.torlaren.minhang.cache;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ReadingAudioCache;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.database.dao.DownloadedArticleDao;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class CleanTask extends BaseTask {

	private int types;
	private long invalidate;
	private boolean forceClean;
	
	
	CleanTask(int types, boolean forceClean) {
		this.types = types;
		this.forceClean = forceClean;
		// The cutoff is fixed at construction: 30 days is 2,592,000,000 ms, and the L suffix makes
		// the product long, since an int result would pass 2,147,483,647.
		invalidate = System.currentTimeMillis() - 30 * 24 * 3600 * 1000L;
	}
	

	@Override
	public void execute() {
		
		// 搜集要删除的目录
		throwIfCancelled();
		List roots = new ArrayList();
		if (hasType(1)) {
			roots.add(DownloadedImageCache.getImageDirName().getRootDir());
		}
		throwIfCancelled();
		if (hasType(2)) {
			roots.add(AudioCache.getInstance().getRootDir());
		}
		throwIfCancelled();
		if (hasType(4)) {
			roots.add(VideoCache.getInstance().getRootDir());
		}
		throwIfCancelled();
		if (hasType(8)) {
			roots.add(ReadingAudioCache.getSharedInstance().getRootDir());
			// Type 8 also clears the DownloadedArticleDao records, not only the reading-audio
			// files.
			DownloadedArticleDao.clearDownloadedArticles();
		}
		
		// 搜集要删除的文件
		LogUtils.d("Preparing file list to be cleaned.");
		List filenames = new ArrayList();
		for (Object root : roots) {
			throwIfCancelled();
			File dir = new File((String) root);
			if (dir.exists()) {
				filenames.addAll(collectFiles(dir, forceClean));
			}
		}

		// 删除文件
		LogUtils.d("Files to be removed: " + filenames.size());
		for (Object filename : filenames) {
			throwIfCancelled();
			LogUtils.d("Deleting file -- " + (String) filename);
			FileUtils.deleteFile((String) filename);
		}
	}
	
	
	private boolean hasType(int type) {
		// Bit test: with types 7, hasType(4) is true and hasType(8) is false.
		return (types & type) != 0;
	}
	
	
	private List collectFiles(File root, boolean forceClean) {
		List files = new ArrayList();
		File[] entries = root.listFiles();
		for (File subentry : entries) {
			if (subentry.isDirectory()) {
				// Recurses into subdirectories; directories themselves are never added, only the
				// files inside them.
				files.addAll(collectFiles(subentry, forceClean));
			} else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(subentry.lastModified());
				LogUtils.d(DateFormats.DHMDateTimeFormat.getFormat().format(cal.getTime()) );
				if (forceClean
						|| (subentry.lastModified() < invalidate)) {
					LogUtils.d("Adding file -- "
							+ subentry.getAbsolutePath());
					files.add(subentry.getAbsolutePath());
				}
			}
		}
		return files;
	}
}
