/*
 * Lays out a note's photos, or a single video, as grid cells sized by the image count: one image
 * fills the width with its own aspect ratio, two or four go in two columns, and any other count in
 * three. Each bind picks a thumbnail or medium image, a scale type and a background, and attaches
 * click listeners. These open GalleryImageActivity for photos or StreamingMediaPlayActivity for
 * video, both with request code 10 on the host activity. The size limits are fixed in the
 * constructor from the container width and the screen height.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.GalleryImageActivity;
import com.torlaren.minhang.jia.ui.activity.StreamingMediaPlayActivity;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.ImageViewLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class TimelinePhotoAdapter extends BaseAdapter {

	/**
	 * Placeholder values; the constructor overwrites all four.
	 */
	private int photoContainerWidth = 1;
	private int photoMargin = 3; 
	private int minHeight = 1;
	private int maxHeight = 1;
	private List<ImageUtil.Image> images;  
	private BaseActivity con;
	private boolean isVideo = false;
	private boolean isDraft;
	private boolean hlsSupported;

	public TimelinePhotoAdapter(List<ImageUtil.Image> images,  BaseActivity con, int photoContainerWidth, boolean isVideo, boolean isDraft, boolean hlsSupported) {
		this.images = images;
		this.con = con;
		this.photoContainerWidth = photoContainerWidth;
		photoMargin = 6;
		// The smallest cell height equals one three-column cell: with a width of 606, (606 - 12) /
		// 3 = 198.
		minHeight = (photoContainerWidth - photoMargin * 2) / 3;
		// The tallest cell is four fifths of the screen height, e.g. 1536 on a 1920-pixel display.
		maxHeight = ViewUtils.getDisplayHeight(con) * 4/5;
		this.isVideo = isVideo;
		this.isDraft = isDraft;
		this.hlsSupported = hlsSupported;
		opNoteId = null;
	}

	public void cleanPhotoes() {
	}
	
	/**
	 * Read when a photo is clicked, not when it is bound, so a value set after binding still
	 * reaches the gallery.
	 */
	private String opNoteId;
	
	public void setOpNoteId(String opNoteId) {
		this.opNoteId = opNoteId;
	}
	
	/**
	 * Only swaps the list; the grid shows the new images once notifyDataSetChanged is called.
	 */
	public void setImages(List<ImageUtil.Image> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}
	
	/**
	 * Returns null for any position inside the image list, so getView binds normally; for a
	 * position past the end, it returns a transparent cell with no image, sized like the last
	 * image.
	 */
	private View getFakeView(View convertView, int positon) {
		int size = images.size();
		if (positon < size) {
			return null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.photo_grid_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.grid_photo_item);
			ImageView videoPlayView = (ImageView) convertView.findViewById(R.id.video_play_iv);
			IvSize ivs = getProperImageViewSize(size-1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ivs.width, ivs.height);
			iv.setLayoutParams(lp);
			PhotoHolder ph = new PhotoHolder(iv, videoPlayView);
			convertView.setTag(ph);
		} else {
			PhotoHolder ph = (PhotoHolder) convertView.getTag();
			ImageView iv = ph.iv;
			ImageView videoPlayView = ph.videoPlayView;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			if (lp != null) {
				IvSize ivs = getProperImageViewSize(size-1);
				lp.width = ivs.width;
				lp.height = ivs.height;
				iv.setLayoutParams(lp);
			}
		}
		
		int color = convertView.getResources().getColor(android.R.color.transparent);
		convertView.setBackgroundColor(color);
		return convertView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View fakeView = getFakeView(convertView, position);
		if (fakeView != null) {
			return fakeView;
		}
		ImageView iv;
		ImageView videoPlayView;
		IvSize ivs;
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.photo_grid_item, parent, false);
			iv = (ImageView) convertView.findViewById(R.id.grid_photo_item);
			videoPlayView = (ImageView) convertView.findViewById(R.id.video_play_iv);
			ivs = getProperImageViewSize(position);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ivs.width, ivs.height);
			iv.setLayoutParams(lp);
			PhotoHolder ph = new PhotoHolder(iv, videoPlayView);
			convertView.setTag(ph);
		} else {
			PhotoHolder ph = (PhotoHolder) convertView.getTag();
			iv = ph.iv;
			videoPlayView = ph.videoPlayView;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			ivs = getProperImageViewSize(position);
			lp.width = ivs.width;
			lp.height = ivs.height;
			iv.setLayoutParams(lp);
		}

		// 根据图片数量和大小切换缩放方式
		if (ivs.height < maxHeight&&images.size()<=1) {
			// A lone image whose height is below maxHeight is stretched to fill its cell; every
			// other cell is center-cropped.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		// In video mode every cell shows the first entry, whatever the position.
		if (isVideo) {
			videoPlayView.setVisibility(View.VISIBLE);
			String previewUrl;
			if (isDraft) {
				// A draft's video is a local file, so no remote preview url is passed to the
				// player.
				previewUrl = null;
			} else {
				//这块目前只会是一张图片
				previewUrl= images.get(0).url + "/i";
			}
			String videoFilePath = new String(images.get(0).url);
			// The play button opens the player set to start at once; tapping the image passes
			// false for that flag.
			videoPlayView.setOnClickListener(new LaunchVideoViewListener(previewUrl,new String(videoFilePath), true, isDraft, hlsSupported));
			iv.setOnClickListener(new LaunchVideoViewListener(previewUrl,new String(videoFilePath), false, isDraft, hlsSupported));
			if (!isDraft) {
				iv.setOnLongClickListener(new ImageViewLongClickListener(con, 10, videoFilePath, null));
	            ImageLoader.load(DownloadedImageManager.getInstance(),previewUrl,ImageProtocol.Shrink.MEDIUM,iv,con);
			} else {
				// 草稿中的视频预览图路径
	            String zoeCoverPath = DownloadedImageManager.getInstance().getImagePathIfExist(videoFilePath,ImageProtocol.Shrink.MEDIUM);
	            // Prefers a cover already cached at medium size for the file; otherwise it falls
	            // back to the url with "/i" appended, as for published videos.
	            if (zoeCoverPath != null) {
	               ImageLoader.load(DownloadedImageManager.getInstance(),zoeCoverPath,ImageProtocol.Shrink.MEDIUM,iv,con);
	            } else {
		            ImageLoader.load(DownloadedImageManager.getInstance(),images.get(0).url + "/i",ImageProtocol.Shrink.MEDIUM,iv,con);
	            }
			}
		} else {
			videoPlayView.setVisibility(View.GONE);
			
			// 只显示1张图的时候采用中等截图（不是缩略图）
			if (images.size() == 1 && position == 0) {
				// A lone photo is shown large, so it loads the medium size; grid cells use
				// thumbnails.
				ImageLoader.load(DownloadedImageManager.getInstance(),images.get(position).url,ImageProtocol.Shrink.MEDIUM,iv,con);
			} else {
				ImageLoader.load(DownloadedImageManager.getInstance(),images.get(position).url,ImageProtocol.Shrink.THUMBNAIL,iv,con);
			}
			final String url = images.get(position).url;
			// The listener gets a fresh copy of every url, so the gallery can open at this
			// position within the full set.
			iv.setOnClickListener(new ImageViewListner(getImagesUrl(), 2, position, isDraft));
			if (!isDraft) {
				 // Long-press is offered only for published photos; its file id is taken from the
				 // url.
				 String fileId = StringUtil.getFileIDFromUrl(url);
				 iv.setOnLongClickListener(new ImageViewLongClickListener(con, 2, url, fileId));
			}
		}

		// 单张图片用纯色背景，多张图片用默认背景
		if (this.images.size() == 1) {
			int color = convertView.getResources()
					.getColor(R.color.img_bg);
			convertView.setBackgroundColor(color);
		} else {
			convertView
					.setBackgroundResource(R.drawable.timeline_photo_default);
		}
		return convertView;
	}

	/**
	 * Copies each url into a new list on every bind.
	 */
	private ArrayList<String> getImagesUrl() {
		ArrayList<String> al = new ArrayList<String>();
		for (ImageUtil.Image im : images) {
			al.add(new String(im.url));
		}
		return al;
	}

	private static class PhotoHolder {
		public ImageView iv;
		
		public ImageView videoPlayView;

		public PhotoHolder(ImageView iv, ImageView videoPlayView) {
			this.iv = iv;
			this.videoPlayView = videoPlayView;
		}
	}

	public IvSize getProperImageViewSize(int position) {
		IvSize ivs = new IvSize();
		ivs.width = getIvSizeWidth(position);
		ivs.height = getIvSizeHeight(position);
		return ivs;
	}

	public int getIvSizeWidth(int position) {
		// Example with width 606 and margin 6: one image gives 606, two or four images give (606 -
		// 6) / 2 = 300, and three images give (606 - 12) / 3 = 198.
		int v = (images.size() == 1 && position == 0) ? photoContainerWidth: ((images.size() == 2 || images.size() == 4) ? (photoContainerWidth - photoMargin) / 2 : (photoContainerWidth - photoMargin * 2) / 3);
		return v;
	}

	public int getIvSizeHeight(int position) {
		// For a lone image, the height follows its aspect ratio: a 1000x500 picture at width 606
		// gives 303. The result is then clamped to minHeight..maxHeight, so a tall 100x1000
		// picture becomes maxHeight. A picWidth of 0 gives Infinity or NaN, which the int cast
		// turns into Integer.MAX_VALUE or 0, and the clamp then turns into maxHeight or minHeight.
		int v = (images.size() == 1 && position == 0) ? (int) (photoContainerWidth * 1.0f * images.get(0).picHeight / images.get(0).picWidth)
				: (images.size() == 2 || images.size() == 4) ? (photoContainerWidth - photoMargin) / 2
				: (photoContainerWidth - photoMargin * 2) / 3;
		if (v > maxHeight) {
			v = maxHeight;
		} else if(v<minHeight){
			v=minHeight;
		}
		return v;
	}

	private static class IvSize {
		public int width;
		public int height;
	}

	// 每个图片的放大点击事件监听
	private class ImageViewListner implements View.OnClickListener {

		private ArrayList<String> urls;
		private int type;
		private int index;
		private boolean isDraft;

		ImageViewListner(ArrayList<String> urls, int type, int index, boolean isDraft) {
			this.urls = urls;
			this.type = type;
			this.index = index;
			this.isDraft = isDraft;
		}

		@Override
		public void onClick(View v) {
			BaseActivity showAct = con;
			// Type 2 opens the gallery at the tapped index; any other type sends only the first
			// url to the player.
			if (type == 2) {//图片页面
				final Intent intent = new Intent(showAct, GalleryImageActivity.class);
				intent.putExtra("photos", urls);
				intent.putExtra("index", index);
				if (opNoteId != null && opNoteId.length() > 0) {
					intent.putExtra("opNoteId", opNoteId);
				}
			
				intent.putExtra("com.torlaren.minhang.jia.flag", isDraft);
				showAct.startActivityForResult(intent, 10);
				showAct.overridePendingTransition(R.anim.anim_photoview_zoom_enter, R.anim.anim_splash_fade_out);
			} else {//视频页面
				final Intent intent = new Intent(showAct, StreamingMediaPlayActivity.class);
				
				intent.putExtra("com.torlaren.minhang.jia.String", urls.get(0));
				
				showAct.startActivityForResult(intent, 10);
			}
			
		}
	}
	
	// 视频播放点击监听
	private class LaunchVideoViewListener implements View.OnClickListener {

		String previewUrl;
		
		String videoUrl;
		
		boolean isDirectPlay;
		
		boolean isDraft;
		
		boolean hlsSupported;

		public LaunchVideoViewListener(String previewUrl, String videoUrl, boolean isDirectPlay, boolean isDraft, boolean hlsSupported) {
			this.previewUrl = previewUrl;
			this.videoUrl = videoUrl;
			this.isDirectPlay = isDirectPlay;
			this.isDraft = isDraft;
			this.hlsSupported = hlsSupported;
		}

		/**
		 * Each field is copied to the player under its own extra key; isDraft is sent as the
		 * use-local-file flag.
		 */
		@Override
		public void onClick(View v) {
			BaseActivity showAct = con;
			Intent intent = new Intent(showAct, StreamingMediaPlayActivity.class);
			intent.putExtra("com.torlaren.minhang.streaming_activity.video_url",videoUrl);
			intent.putExtra("com.torlaren.minhang.streaming_activity.video_pic_url", previewUrl);
			intent.putExtra("com.torlaren.minhang.streaming_activity.play_immediately", isDirectPlay);
			intent.putExtra("com.torlaren.minhang.streaming_activity.use_local_file", isDraft);
			intent.putExtra("com.torlaren.minhang.streaming_activity.hls_supported", hlsSupported);
			showAct.startActivityForResult(intent, 10);
		}
	}
	
}
