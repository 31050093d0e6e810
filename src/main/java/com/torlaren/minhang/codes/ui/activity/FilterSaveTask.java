/*
 * Saves the filter editor's results in the background. For each item it either reuses the file
 * already rendered or decodes the source, applies the chosen filter and writes it to disk,
 * shrinking the bitmap step by step when memory runs out. Each result is serialized as an
 * ImageEntry with id -1 and collected first. A failure on any item therefore leaves
 * activity.selectedPaths untouched.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.util.BitmapUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.modules.BitmapFilter.BitmapFilter;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders every FilterImageItem to an ImageEntry JSON string, then replaces activity.selectedPaths with
 * the results in item order.
 */
class FilterSaveTask extends BaseTask {

    /**
     * The editor screen whose items, filtersController and selectedPaths this task reads and
     * writes.
     */
    final FilterImageActivity activity;

    FilterSaveTask(FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() throws Exception {
        ArrayList modifiedPaths = new ArrayList();
        for (FilterImageItem item : (List<FilterImageItem>) activity.items) {
            ImageEntry imageEntry = new ImageEntry();
            imageEntry.id = -1;
            imageEntry.filterIndex = item.filterType;
            imageEntry.rotation = item.rotation;
            imageEntry.originalPath = item.path;

            // A file for these exact settings already exists when filterType equals
            // lastFilterType, pendingIndex equals rotation and thumbPath is set; it is reused
            // without decoding.
            if (item.lastFilterType == item.filterType &&
                item.pendingIndex == item.rotation &&
                item.thumbPath != null) {
                imageEntry.actualPath = item.thumbPath;
            }
            else {
                BitmapFilter bitmapFilter = activity.filtersController.getSpecFilter(item.filterType).getFilter();
                final String tempPath;
                // An existing output file is overwritten in place, so its thumbnail-size cache
                // entry is removed first; otherwise a new temp file name is built from the current
                // time in milliseconds.
                if (item.thumbPath != null) {
                    DownloadedImageCache.getImageDirName().removeFromCache(item.thumbPath, ImageSize.THUMBNAIL, false);
                    tempPath = item.thumbPath;
                }
                else {
                    tempPath = ImageCache.getTempDir() + System.currentTimeMillis() + "Filtered.jpeg";
                }
                Bitmap tempBitmap = activity.decodeScaled(item.path, item.matrix, false);
                if (tempBitmap == null) {
                    throw new ApiException(activity.currentIndex, -1);
                }
                // A recycled bitmap cannot be filtered, so it is reported with code 120004.
                if (tempBitmap.isRecycled()) {
                    throw new ApiException(120004, -1);
                }
                // These hold the current target size for the retry loop below.
                int bitmapWidth = tempBitmap.getWidth();
                int bitmapHeight = tempBitmap.getHeight();
                LogUtils.d(String.format("Bitmap size is %d x %d ", bitmapWidth, bitmapHeight));

                // Loops until one save succeeds; each OutOfMemoryError shrinks tempBitmap before
                // the next attempt.
                boolean macCreated  = false;
                while (!macCreated) {
                    Bitmap scaledBitmap = null;
                    try {
                        // On success the written path is stored both in the entry and on the item,
                        // so a later save with unchanged settings takes the reuse branch above.
                        item.thumbPath = imageEntry.actualPath = ImageUtil.saveFilteredBitmap(tempBitmap, bitmapFilter, tempPath);
                        macCreated = true;
                    } catch (OutOfMemoryError e) {
                        // If the bitmap is too large and cause out of memory exception, then scale down the bitmap size to try again.
                        while (scaledBitmap == null) {
                            // A side already at 400 means the minimum size has been reached, so
                            // the save gives up with code 120003.
                            if (bitmapWidth == 400 ||
                                bitmapHeight == 400) {
                                throw new ApiException(120003, -1);
                            }
                            // Each step multiplies both sides by 0.8 and truncates; once a side
                            // drops below 400, the longer side is set to 400 and the other is
                            // scaled to match.
                            bitmapWidth = (int)(bitmapWidth * 0.8f);
                            bitmapHeight = (int)(bitmapHeight * 0.8f);
                            if (bitmapWidth < 400 ||
                                bitmapHeight < 400) {
                                // Example: 512 x 409 steps to 409 x 327; 327 is below 400 and the
                                // width is longer, so the height becomes 327 * 400 / 409 = 319 and
                                // the width 400, giving 400 x 319, and the next failure throws.
                                if (bitmapWidth > bitmapHeight) {
                                    bitmapHeight = bitmapHeight * 400 / bitmapWidth;
                                    bitmapWidth = 400;
                                }
                                else {
                                    bitmapWidth = bitmapWidth * 400 / bitmapHeight;
                                    bitmapHeight = 400;
                                }
                            }
                            LogUtils.d(String.format("Out of Memory, create scaled bitmap with size %d x %d ", bitmapWidth, bitmapHeight));
                            try {
                                scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, bitmapWidth, bitmapHeight, true);
                                // Only a distinct new bitmap replaces tempBitmap, and the old one
                                // is freed at that point.
                                if (scaledBitmap != null && scaledBitmap != tempBitmap) {
                                    BitmapUtils.recycleBitmap(tempBitmap);
                                    tempBitmap = scaledBitmap;
                                }
                            } catch (OutOfMemoryError ex) {
                                // A failed scale leaves scaledBitmap null, so the inner loop
                                // shrinks the size again.
                                scaledBitmap = null;
                            }
                        }
                    } catch (Throwable e) {
                        // Any other failure frees the bitmap and is wrapped in an ApiException
                        // with the code from errorCodeOf.
                        BitmapUtils.recycleBitmap(tempBitmap);
                        throw new ApiException(activity.errorCodeOf(e), e, -1);
                    }
                }

                // Frees the decoded bitmap once the filtered file has been written.
                BitmapUtils.recycleBitmap(tempBitmap);
            }
            // Every item, reused or rendered, adds exactly one JSON entry, which keeps the list
            // aligned with items.
            modifiedPaths.add(imageEntry.toJson());
        }
        activity.selectedPaths.clear();
        activity.selectedPaths.addAll(modifiedPaths);
    }
}
