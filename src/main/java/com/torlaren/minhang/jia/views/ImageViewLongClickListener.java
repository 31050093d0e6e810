/*
 * Shows a confirm dialog on long press and, once confirmed, saves an original image or a video
 * into the album folder. If the needed file is already cached it is copied at once, inline for
 * photos and through SaveVideoTask for videos; otherwise a download task runs first and copies
 * afterwards. Each task is started with TaskUtil.executeProtocol and a
 * DownloadAndSaveCompletionListener, which closes the progress layer, reports the result and
 * removes files on failure. The outer fields saveType, saveUrl and savePath are read by every
 * inner class, so they decide which cache and album paths are used.
 */
package com.torlaren.minhang.jia.views;

import android.view.View;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.VideoProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.VideoManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.VideoUtil;

import java.io.File;
import java.io.IOException;

public class ImageViewLongClickListener implements View.OnLongClickListener {

	private BaseActivity activity;
	private final int TYPE_PHOTO = 1;
	private final int TYPE_VIDEO = 2;
	/**
	 * Only 2 (image) and 10 (video) lead to a dialog; any other value makes the long press do
	 * nothing. These values are separate from TYPE_PHOTO and TYPE_VIDEO, which only pick the
	 * completion branch.
	 */
	private int saveType;
	private String saveUrl;
	/**
	 * When non-null, the album path comes from getCustomSavedPath(savePath) instead of being
	 * derived from saveUrl.
	 */
	private String savePath;
	private VideoManager videoManager = VideoManager.getInstance();

	public ImageViewLongClickListener(BaseActivity activity, int type, String url, String path) {
		this.activity = activity;
		this.saveType = type;
		this.saveUrl = url;
		this.savePath = path;
	}

	@Override
	public boolean onLongClick(View view) {
		// Every path returns true, so the long press is consumed even when no dialog is shown.
		int resId = 0;
		switch (saveType) {
		case 2:
			resId = R.string.photo_view_save_original_message;
			break;
		case 10:
			resId = R.string.video_save;
			break;

		default:
			return true;
		}

		try {
			UiUtils.showDialog(activity, activity.getString(R.string.photo_view_save_original), activity.getString(resId), R.string.app_ok, R.string.app_cancel, new AppDialog.OnClickListener() {
				@Override
				public void onDialogClick(int nButtonId) {
					// -1 is the positive (OK) button
					if (nButtonId == -1) {
						if (saveType == 2) {
							// Cache path of the original-size image, or null when it is not yet
							// downloaded; this decides between copying now and downloading first.
							final String cacheFile = DownloadedImageManager.getInstance().getImagePathIfExist(saveUrl, ImageProtocol.Shrink.ORIGINAL);
							String originalPath = null;//原始图片本地路径
							if(savePath != null){
								 originalPath = DownloadedImageManager.getInstance().getCustomSavedPath(savePath);
							}else {
								 originalPath = DownloadedImageManager.getInstance().getSavedPath(saveUrl);
							}
							// A null album path makes the confirmation do nothing: no copy, no
							// download, no toast.
							if (originalPath != null) {
								// 原始图片文件已存在
								if (cacheFile != null) {
									try {
										// An album file that already exists is left as is, yet the
										// saved toast still shows, so saving twice reports success
										// without copying again.
										if (!FileUtil.fileExists(originalPath)) {
											// 备份原始图片文件
											FileUtil.copyFile(originalPath, cacheFile);
											ImageUtil.associateImageToAlbum(originalPath);
										}
										String pathString = StorageUtil.getOriginalMediaPath();
										activity.activityToast.show(String.format(activity.getString(R.string.photo_saved), pathString), 1);
									} catch (Exception e) {
										activity.activityToast.show(activity.getResources().getString(R.string.photo_saved_failed), 1);
									}
								}

								// 原始图片文件不存在
								else {
									// The progress layer shown next is closed by the completion
									// listener whatever the result.
									TaskUtil.executeProtocol(new ImageDownloaderTask(), new DownloadAndSaveCompletionListener(TYPE_PHOTO));
									activity.showProgressLayer(activity.getString(R.string.photo_view_downloading));
								}
							}
						} else if (saveType == 10) {
							// For videos the album path check happens inside SaveVideoTask, so a
							// cached video still goes through a task and the completion listener,
							// but without a progress layer.
							final String path = videoManager.getFilePathIfExist(saveUrl);
							// 视频文件已存在
							if (path != null) {
								// 备份视频至相册文件夹
								TaskUtil.executeProtocol(new SaveVideoTask(), new DownloadAndSaveCompletionListener(TYPE_VIDEO));
							}
							// 视频文件不存在
							else {
								TaskUtil.executeProtocol(new DownLoadVideoTask(), new DownloadAndSaveCompletionListener(TYPE_VIDEO));
								activity.showProgressLayer(activity.getString(R.string.video_downloading));
							}
						}
					}
				}
			});
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Downloads the original-size image through ImageProtocol inside execute, then copies it to
	 * the album path the same way the dialog does for a cached image. Copy errors become
	 * HztException 100000 for IllegalArgumentException and 90001 for anything else.
	 */
	private class ImageDownloaderTask extends AbstractTask {
		private ImageProtocol protocol;

		@Override
		public void execute() throws Exception {
			// Kept in a field so cancel can reach the running download.
			protocol = new ImageProtocol(DownloadedImageManager.getInstance(), saveUrl, ImageProtocol.Shrink.ORIGINAL, new ImageProtocol.DownloadProgressListener(activity));

			protocol.execute();

			// 备份原始图片文件至相册文件夹
			final String cacheFile = DownloadedImageManager.getInstance().getImagePathIfExist(saveUrl, ImageProtocol.Shrink.ORIGINAL);
			// If the download left no cache file, the copy is skipped and no exception is thrown
			// here.
			if (cacheFile != null && new File(cacheFile).exists()) {
				String originalPath = null;//原始图片本地路径
				if(savePath != null){
					 originalPath = DownloadedImageManager.getInstance().getCustomSavedPath(savePath);
				}else {
					 originalPath = DownloadedImageManager.getInstance().getSavedPath(saveUrl);
				}
				if (!FileUtil.fileExists(originalPath)) {
					try {
						FileUtil.copyFile(originalPath, cacheFile);
						ImageUtil.associateImageToAlbum(originalPath);
					} catch (IllegalArgumentException e) {
						throw new HztException(100000);
					} catch (IOException e) {
						throw new HztException(90001);
					} catch (Exception e) {
						throw new HztException(90001);
					}
				}
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			// An already-canceled protocol is not canceled again; clearing the field makes a
			// second cancel call do nothing more.
			if (protocol != null && !protocol.isCanceled()) {
				protocol.cancel();
				protocol = null;
			}
		}
	}

	/**
	 * Copies the cached video to the album path. IllegalArgumentException becomes HztException
	 * 100000 and any other copy failure becomes 90001.
	 */
	private class SaveVideoTask extends AbstractTask {
		@Override
		public void execute() throws Exception {
			try {
				String destVideoPath = videoManager.getSavedPath(saveUrl);
				// 备份视频文件至相册文件夹

				// 视频文件不存在
				if (destVideoPath != null && destVideoPath.length() > 0 && !FileUtil.fileExists(destVideoPath)) {
					FileUtil.copyFile(destVideoPath, videoManager.getFilePathIfExist(saveUrl));
					VideoUtil.associateVideoToAlbum(destVideoPath);
				}
			} catch (IllegalArgumentException e) {
				throw new HztException(100000);
			} catch (Exception e) {
				throw new HztException(90001);
			}
		}
	}

	/**
	 * Video counterpart of ImageDownloaderTask: VideoProtocol downloads into the video cache while
	 * reporting progress to the activity's progress bar, then the cached file is copied to the
	 * album path with the same exception mapping.
	 */
	private class DownLoadVideoTask extends AbstractTask {
		private VideoProtocol protocol;

		@Override
		public void execute() throws Exception {
			protocol = new VideoProtocol(saveUrl, new AbstractProtocol.ProgressListener() {
				@Override
				public void onProgressChanged(int progress) {
					// Progress updates are dropped once the activity is no longer showing.
					if (activity.isShowing()) {
						activity.setProgressBarProgress(progress);
					}
				}
			});
			protocol.execute();

			// 备份视频文件至相册文件夹
			final String cacheFile = videoManager.getFilePathIfExist(saveUrl);
			if (cacheFile != null && new File(cacheFile).exists()) {
				String destVideoPath = videoManager.getSavedPath(saveUrl);
				if (destVideoPath != null && destVideoPath.length() > 0 && !FileUtil.fileExists(destVideoPath)) {
					try {
						FileUtil.copyFile(destVideoPath, cacheFile);
						VideoUtil.associateVideoToAlbum(destVideoPath);
					} catch (IllegalArgumentException e) {
						throw new HztException(100000);
					} catch (IOException e) {
						throw new HztException(90001);
					} catch (Exception e) {
						throw new HztException(90001);
					}
				}
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			if (protocol != null && !protocol.isCanceled()) {
				protocol.cancel();
				protocol = null;
			}
		}

	}

	/**
	 * Receives the result of every task started from the dialog; type picks the photo or video
	 * handling.
	 */
	private class DownloadAndSaveCompletionListener implements TaskUtil.ProtocolCompletion {
		int type;
		public DownloadAndSaveCompletionListener(int type) {
			this.type = type;
		}
		@Override
		public void onComplete(int error, HztException exception) {
			// Runs first for every outcome, including the SaveVideoTask path, which never showed a
			// progress layer.
			activity.closeProgressLayer();
			switch (type) {
			case TYPE_PHOTO:
				if (error == 0) {
					String pathString = StorageUtil.getOriginalMediaPath();
					activity.activityToast.show(String.format(activity.getString(R.string.photo_saved), pathString), 1);
				} 
				else if(error == 50000){
					String pictureFile = DownloadedImageManager.getInstance().getImagePathIfExist(saveUrl, ImageProtocol.Shrink.ORIGINAL);
					if (pictureFile != null && pictureFile.length() > 0 && FileUtil.fileExists(pictureFile)) {
						FileUtil.fileDelete(pictureFile);
						LogUtils.d("originalImageDownLoad", "Original picture delete");
					}
				}
				else {
					// Any other error goes to the activity's handler, and the cached original
					// image is deleted as well.
					activity.onException(error, exception, -1);
					String pictureFile = DownloadedImageManager.getInstance().getImagePathIfExist(saveUrl, ImageProtocol.Shrink.ORIGINAL);
					if (pictureFile != null && pictureFile.length() > 0 && FileUtil.fileExists(pictureFile)) {
						FileUtil.fileDelete(pictureFile);
					}
				}break;
			case TYPE_VIDEO:
				if (error == 0) {
					String pathString = StorageUtil.getOriginalMediaPath();
					activity.activityToast.show(String.format(activity.getString(R.string.video_saved), pathString), 1);
				} 
				else if(error == 50000){
					// Unlike the photo branch, this deletes the album copy from getSavedPath, not
					// the cached video.
					String videoFile= videoManager.getSavedPath(saveUrl);
					if (videoFile != null && videoFile.length() > 0 && FileUtil.fileExists(videoFile)) {
						FileUtil.fileDelete(videoFile);
						LogUtils.d("originalImageDownLoad", "Original video delete");
					}
				}
				else {
					// Other video errors leave both the cached and album files in place.
					activity.onException(error, exception, -1);
				}break;
			default:
				break;
			}
		}
	}
}
