/*
 * Lets the user rotate images and apply filters to them, one image or a paged set, and then hands
 * the result back to the caller. onCreate takes its input from one of three places: a shared
 * stream Uri (which needs a current account), a list of encoded entries (which turns on multiple
 * mode), or a single image_path. loadImages then either starts an async load from the Uri or
 * builds FilterImageItem entries in items, which FilterPagerAdapter shows in the pager. Filtering
 * and saving run as TaskUtils tasks. The decode helpers leave an integer error code in
 * currentIndex, and handleRequestError turns those codes into toasts. Back does not leave at once;
 * it goes through saveCurrentImage, and finishWithResult packs the Intent according to the mode.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.HorizontalListView;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.util.BitmapUtils;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.modules.BitmapFilter.FiltersController;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理-滤镜
 */
public class FilterImageActivity extends BaseActivity {
	// 选择项
	final ArrayList selectedPaths = new ArrayList();

	// 播放项
	final List items = new ArrayList();

	// 是否是多选模式
	boolean multipleMode = false;

	// handle back
	boolean saving;

	// 这里边都是原始路径
	List imagePaths;

	/**
	 * Supplies the filter whose tag is shown in filterNameView when a filter is applied to the
	 * current page.
	 */
	FiltersController filtersController;
	/**
	 * Despite its name, this holds the last error code from decodeScaled or saveScaledUriToTemp: 0
	 * after a successful decode, otherwise a code such as 120001 that handleRequestError maps to a
	 * message.
	 */
	int currentIndex = 0;
	/**
	 * Set by computeSizes; filter previews are fitted inside this box.
	 */
	private int pageWidth, pageHeight;
	HorizontalListView filterList;
	ViewPager pager;
	FilterPagerAdapter pagerAdapter;
	TextView filterNameView;

	private Uri imageUri;

	private boolean fromShare = false;

	// 当前图片来源
	private int imageSource;

	private TextView counterView;

	/**
	 * Holds only the most recently started task; each new load, filter or save overwrites it.
	 */
	TaskThread loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		// setContentFailed comes from the base class; returning here keeps the findViewById calls
		// below from running on a missing layout.
		if (setContentFailed) {
			return;
		}
		Bundle extras = getIntent().getExtras();
		int pos = 0;
		if (extras == null) {
			finish();
			return;
		}
		// Content shared in from another app must have a logged-in account, otherwise the activity
		// closes with a toast.
		if (extras.containsKey(Intent.EXTRA_STREAM)) {
			if (AccountDao.getCurrentAccount() == null) {
				Toast.makeText(this, R.string.account_info_is_not_ready, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			fromShare = true;
			imageUri = extras
					.getParcelable(android.content.Intent.EXTRA_STREAM);
		} else {
			imagePaths = extras
					.getStringArrayList("com.torlaren.minhang.jia.filter_image_list");
			// A non-empty entry list turns on multiple mode, and the starting page comes from the
			// extras (default 0).
			if (imagePaths != null && imagePaths.size() != 0) {
				pos = extras.getInt("com.torlaren.minhang.jia.Int", 0);
				multipleMode = true;
			} else {
				// Falls back to wrapping a single non-empty image_path in a one-element list; if
				// that is also absent, imagePaths stays null and loadImages finishes the activity.
				final String _originalPath = extras
						.getString("image_path");
				if (_originalPath != null && _originalPath.length() > 0) {
					imagePaths = new ArrayList();
					imagePaths.add(_originalPath);
				}
			}

			// The uri extra is read in this branch too, and a non-null imageUri takes precedence
			// over imagePaths in loadImages.
			imageUri = extras.getParcelable("uri");
			imageSource = extras
					.getInt("image_source", -1);
		}
		filtersController = new FiltersController();
		TextView cancelView = (TextView) findViewById(R.id.activity_filter_cancel);
		cancelView.setOnClickListener(new BackClickListener(this));
		// 左右旋转共用同一个监听器
		FilterRotateClickListener rotateClicker = new FilterRotateClickListener(this);
		ImageView rotateLeftView = (ImageView) findViewById(R.id.activity_filter_rotate_left);
		rotateLeftView.setOnClickListener(rotateClicker);
		ImageView rotateRightView = (ImageView) findViewById(R.id.activity_filter_rotate_right);
		rotateRightView.setOnClickListener(rotateClicker);

		filterList = (HorizontalListView) findViewById(R.id.activity_filter_filter_list);
		filterList.setAdapter(new FilterAdapter(this));
		filterList.setOnItemClickListener(new FilterItemClickListener(this));
		filterList.setVisibility(View.GONE);
		filterNameView = (TextView) findViewById(R.id.activity_filter_info);
		filterNameView.setVisibility(View.GONE);
		filterNameView.setOnClickListener(new ToggleVisibilityListener(this));
		pager = (ViewPager) findViewById(R.id.activity_filter_pager);
		pager.setOnPageChangeListener(new FilterPageSelectedListener(this));
		counterView = (TextView) findViewById(R.id.activity_filter_counter);
		TextView confirmView = (TextView) findViewById(R.id.finish_button);
		confirmView.setOnClickListener(new ApplyClickListener(this));
		RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.finish_button_layout);
		// Multiple mode replaces the single confirm button with the finish layout and its own
		// click listener.
		if (multipleMode) {
			confirmView.setVisibility(View.GONE);
			finishLayout.setVisibility(View.VISIBLE);
			finishLayout.setOnClickListener(new ActionClickListener(this));
		} else {
			confirmView.setVisibility(View.VISIBLE);
			finishLayout.setVisibility(View.GONE);
		}
		saving = false;
		// Must run before any page is decoded, because decodeScaled fits previews to pageWidth and
		// pageHeight.
		computeSizes();
		pagerAdapter = new FilterPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		// ---------------开始准备数据，并且加载正确的实例
		if (loadImages()) {
			// 强制更新一下
			pagerAdapter.notifyDataSetChanged();
			pager.setCurrentItem(pos);
			// 第一次进来的时候，手动设置一下
			updateCounter(pos + 1);
		}
	}

	/**
	 * Removes and recycles the item on the current page, and finishes with an empty successful
	 * result once none are left. Example: with 3 items on index 2, removal leaves 2 items; since 1
	 * < 2, pos becomes 1 and the counter shows "2/2".
	 */
	public void removeCurrentPage() {
		if (items.size() == 0) {
			// skip edit page
			finishWithResult(null, true);
		} else {
			int pos = pager.getCurrentItem();
			((FilterImageItem) items.remove(pos)).recycle();

			if (items.size() == 0) {
				pagerAdapter.notifyDataSetChanged();
				finishWithResult(null, true);
			} else {
				pagerAdapter.notifyDataSetChanged();
				if (items.size() - 1 < pos) {
					pos--;
				}

				pager.setCurrentItem(pos);
				// 因为setCurrentItem不会触发onPageSelected，因此这里尝试显示一下
				updateCounter(pos + 1);
			}
		}
	}

	private boolean loadImages() {
		boolean result = false;
		// 优先从环境中读取，然后再考虑是否从本地的集合中读取
		if (imageUri != null) {
			// On Loading...
			loadTask = TaskUtils.start(new LoadImagePathTask(this, imageUri),
					new FilterLoadCallback(this));
		} else if (imagePaths != null && imagePaths.size() > 0) {
			loadFilterItems();
			result = true;
		} else {
			// 没有任何数据，那也就没有必要继续下去了...
			finish();
			return false;
		}
		return result;
	}

	final void loadFilterItems() {
		if (multipleMode) {
			// Each encoded entry restores its saved filter and rotation; pendingIndex keeps
			// rotation modulo 360, so 450 becomes 90. thumbPath is left null when actualPath is
			// null, the literal "null", or the same as the original path.
			for (ImageEntry e : (List<ImageEntry>) ImageEntry.parseFilterStringList(imagePaths)) {
				FilterImageItem item = new FilterImageItem(this);
				item.lastFilterType = e.filterIndex;
				item.pendingIndex = e.rotation % 360;
				item.filterType = e.filterIndex;
				item.rotation = e.rotation;
				item.path = e.originalPath;
				if (e.actualPath != null
						&& (e.actualPath.equalsIgnoreCase("null") || e.actualPath
								.equals(item.path))) {
					item.thumbPath = null;
				} else {
					item.thumbPath = e.actualPath;
				}
				items.add(item);
			}
		} else {
			// Plain paths start with filter 0 and no rotation.
			for (String path : (List<String>) imagePaths) {
				FilterImageItem item = new FilterImageItem(this);
				item.lastFilterType = 0;
				item.pendingIndex = 0;
				item.filterType = 0;
				item.rotation = 0;
				item.path = path;
				items.add(item);
			}
		}

	}

	private void computeSizes() {
		int sw = getResources().getDisplayMetrics().widthPixels;
		int sh = getResources().getDisplayMetrics().heightPixels;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pager
				.getLayoutParams();
		assert param != null;
		// The pager's top margin is used as the margin on both sides. Example: width 1080 with
		// margin 20 gives 1040; the height also loses the system status bar height and the height
		// of the in-layout status bar view.
		pageWidth = sw - param.topMargin * 2;
		pageHeight = sh
				- (param.topMargin * 2 + (ScreenUtils.getStatusBarHeight() + findViewById(
						R.id.activity_filter_status_bar).getLayoutParams().height));
	}

	@Override
	protected void onDestroy() {
		// Releases every item's bitmaps before the activity is torn down.
		for (FilterImageItem item : (List<FilterImageItem>) items) {
			item.recycle();
		}
		loadTask = null;
		super.onDestroy();
	}

	/**
	 * Outside share mode: chosen paths give RESULT_OK, as a list in multiple mode or the first
	 * path as a String otherwise; no paths but success gives RESULT_OK with an empty list;
	 * anything else is RESULT_CANCELED. In share mode no result is set and the activity only
	 * finishes.
	 */
	void finishWithResult(ArrayList selectedPaths, boolean success) {
		if (fromShare) {
			if (selectedPaths != null && selectedPaths.size() > 0) {
			}
		} else {
			Intent output = new Intent();
			output.putExtra("image_source", imageSource);
			if (selectedPaths != null && selectedPaths.size() != 0) {
				if (multipleMode) {
					output.putStringArrayListExtra(
							"com.torlaren.minhang.jia.filter_image_list", selectedPaths);
				} else {
					output.putExtra("com.torlaren.minhang.jia.String",
							(String) selectedPaths.get(0));
				}
				setResult(RESULT_OK, output);
			} else if (success) {
				output.putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list",
						new ArrayList());
				setResult(RESULT_OK, output);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Does nothing when there are no items, when the current item's centerImage returns false,
		// or when a save is already running.
		saveCurrentImage();
	}

	/**
	 * Skips null or recycled bitmaps so the view never shows a freed bitmap; the return value
	 * tells whether it was set.
	 */
	boolean setBitmapIfValid(ImageView view, Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			view.setImageBitmap(bmp);
			return true;
		}
		return false;
	}

	/**
	 * Shows "position/total", e.g. "2/5", in multiple mode only.
	 */
	void updateCounter(int pos) {
		if (!multipleMode)
			return;
		if (counterView != null) {
			counterView.setText(pos + "/" + pagerAdapter.getCount());
		}
	}

	/**
	 * Re-runs only when addLoading is set, when items is empty (checked before get, so no index
	 * lookup happens), or when the requested filter differs from the item's current one. The name
	 * label changes only if index is the visible page, and the wait dialog appears only for a
	 * non-zero filter without addLoading.
	 */
	void applyFilter(int filterIndex, boolean addLoading, int index) {
		// 看看要不要更新一下-
		if (addLoading || items.size() == 0
				|| ((FilterImageItem) items.get(index)).filterType != filterIndex) {

			if (pager.getCurrentItem() == index)
				filterNameView.setText(filtersController.getSpecFilter(
						filterIndex).getFilterTag());
			loadTask = TaskUtils.start(new ApplyFilterTask(this, filterIndex,
					index), new FilterApplyCallback(this, index, filterIndex));
			trackThread(loadTask);
			if (!addLoading && filterIndex != 0) {
				showLoading(getString(R.string.please_wait));
			}
		}
	}

	@Override
	public void handleRequestError(int apiCode, ApiException e, int what) {
		// Maps the error codes produced by errorCodeOf and the decode helpers to messages; unknown
		// codes go to the base class.
		switch (apiCode) {
		case 120001:
			toast.show(R.string.failed_to_open_image, Toast.LENGTH_LONG);
			break;
		case 120003:
			toast.show(R.string.oom_filter_image,
					Toast.LENGTH_LONG);
			break;
		case 100000:
		case 120002:
		case 120004:
			toast.show(getString(R.string.failed_to_set_filter_image)+ ": "+ apiCode,
					Toast.LENGTH_LONG);
			break;
		default:
			super.handleRequestError(apiCode, e, what);
			break;
		}
	}

	// 处理数据刷新覆盖
	public void saveCurrentImage() {

		// The saving flag is set before the task starts, so a second back press cannot start
		// another save.
		if (items.size() > 0) {
			int pos = pager.getCurrentItem();
			// 获取当前View上的图片进行返回处理
			FilterImageItem item = (FilterImageItem) items.get(pos);
			if (item.centerImage() && !saving) {
				saving = true;
				loadTask = TaskUtils.start(new FilterSaveTask(this),
						new FilterRefreshCallback(this));
				trackThread(loadTask);
				showLoading(getString(R.string.please_wait));
			}
		}
	}

	/**
	 * Decodes the Uri within 1600x1600 and writes it as JPEG at quality 75 to a fixed temp file
	 * name, replacing any earlier file. Returns the absolute path, or null with the error code
	 * left in currentIndex.
	 */
	String saveScaledUriToTemp(Uri uri) {
		Bitmap bmp = BitmapUtils.decodeUri(this, uri, 1600, 1600);
		String result = null;
		if (bmp != null) {
			File out = new File(ImageCache.getTempDir(), "ApiMiddlePic.jpeg");
			FileOutputStream os = null;
			try {
				os = FileUtils.openOutputStreamSafely(out);
				if (!bmp.isRecycled()) {
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, os);
					if (!bmp.isRecycled()) {
						bmp.recycle();
					}
				} else {
					// A bitmap recycled before compression is reported as code 120004.
					throw new ApiException(120004, -1);
				}
				result = out.getAbsolutePath();
			} catch (Throwable e1) {
				currentIndex = errorCodeOf(e1);
			} finally {
				StreamUtils.closeQuietly(os);
			}
		} else {
			currentIndex = 120001;
		}
		return result;
	}

	/**
	 * Rethrows the error so the catch order can sort it by type: an ApiException's sub-code,
	 * 120001 for FileNotFoundException (caught before Exception, its superclass), 120003 for
	 * OutOfMemoryError, and 120002 for everything else.
	 */
	int errorCodeOf(Throwable e) {
		e.printStackTrace();
		int result = 120002;
		try {
			throw e;
		} catch (ApiException e1) {
			result = e1.getSubCode();
		} catch (FileNotFoundException ee) {
			result = 120001;
		} catch (Exception eee) {
			result = 120002;
		} catch (OutOfMemoryError oom) {
			result = 120003;
		} catch (Throwable th) {
			result = 120002;
		}
		return result;
	}

	/**
	 * For filter previews the decode bound is pageWidth for both limits; otherwise it is 1600.
	 */
	Bitmap decodeScaled(String path, Matrix m, boolean forFilter) {
		int maxSize = forFilter ? pageWidth : 1600;
		int minSize = forFilter ? pageWidth : maxSize;
		Bitmap bmp = BitmapUtils.decodeFile(path, minSize, maxSize);
		if (bmp == null) {
			currentIndex = 120001;
			return null;
		}
		int w = bmp.getWidth(), h = bmp.getHeight();
		if (m == null) {
			m = new Matrix();
		}

		// 将图片缩放到合适的大小
		if (forFilter) {
			// 缩放的最大尺寸只能是pageWidth和pageHeight
			float scale = h * 1.0f / w > pageHeight * 1.0f / pageWidth ? pageHeight
					* 1.0f / h
					: pageWidth * 1.0f / w;
			m.postScale(scale, scale);
		} else if (w > minSize || h > maxSize) {
			float scale = w < h ? (maxSize * 1.0f / h) : (minSize * 1.0f / w);
			m.postScale(scale, scale);
		}
		Bitmap result = null;
		w = bmp.getWidth();
		h = bmp.getHeight();
		// Retries until createBitmap succeeds. Each OutOfMemoryError shrinks the source region and
		// the matrix by 0.8 and tries again, e.g. 1000x800 becomes 800x640.
		while (result == null) {
			LogUtils.d(String.format("Current size = %d x %d ", w, h));
			try {
				result = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
				// 如果创建成功了，记得要把原本的墙给拆掉
				if (result != null && result != bmp)
					BitmapUtils.recycleBitmap(bmp);
			} catch (OutOfMemoryError oome) {
				w *= 0.8f;
				h *= 0.8f;
				m.postScale(0.8f, 0.8f);
				result = null;
			}
		}
		// Clears any error code left by an earlier call.
		currentIndex = 0;
		return result;
	}

}
