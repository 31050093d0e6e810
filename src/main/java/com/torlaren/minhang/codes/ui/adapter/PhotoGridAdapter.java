/*
 * Lays out a small grid of pictures, or the cover of a single video, and binds each cell's size,
 * image load and click handlers. getView first calls prepareItemView, which returns a view only
 * for positions past the end of the list. Otherwise getView sizes the cell through
 * computeCellSize, which combines cellWidth and cellHeight based on the item count and screen
 * width. It then loads the image through ImageLoader and attaches a PhotoClickListener or
 * VideoClickListener. With the video overlay on, every cell is bound to the first item's video;
 * without it, each cell shows its own picture and opens the gallery on tap.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.MediaKeyUtils;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.listener.MediaLongClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private int spacing;
    private int maxCellWidth;
    private int minCellWidth;
    private List items;
    private int screenWidth;
    /**
     * Package-private because PhotoClickListener and VideoClickListener start their activities
     * from it.
     */
    BaseActivity activity;
    private boolean showOverlay;
    /**
     * Decides where the video cover comes from and whether long-press handlers are attached. It is
     * also passed on as the gallery flag and as the player's use-local-file extra.
     */
    private boolean useLocalCache;
    private boolean hlsSupported;
    /**
     * Read by PhotoClickListener when it opens the gallery; null until setCaption is called.
     */
    String caption;

    public PhotoGridAdapter(List items, BaseActivity activity, int screenWidth, boolean showOverlay, boolean useLocalCache, boolean hlsSupported) {
        this.items = items;
        this.activity = activity;
        this.screenWidth = screenWidth;
        // A fixed 10px gap. On a 1080px screen, a three-column cell is (1080 - 20) / 3 = 353px
        // wide.
        this.spacing = 10;
        // Serves as the lower bound on cell height in cellHeight.
        this.minCellWidth = (screenWidth - this.spacing * 2) / 3;
        // Serves as the upper bound on cell height in cellHeight. It is 4/5 of the screen height,
        // for example 1536 on a 1920px screen.
        this.maxCellWidth = ScreenUtils.getScreenHeight(activity) * 4 / 5;
        this.showOverlay = showOverlay;
        this.useLocalCache = useLocalCache;
        this.hlsSupported = hlsSupported;
        this.caption = null;
    }

    /** Empties the grid without touching the list it was given. */
    public void clear() {
        items = new ArrayList();
        notifyDataSetChanged();
    }

    public void setPictureAlreadyUpdated() {
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    // positions past the end of the list reuse the size of the last cell
    private View prepareItemView(View convertView, int position) {
        int size = this.items.size();
        ThumbnailHolder holder;
        ImageView thumbnail;
        // Every in-range position returns null here, which leaves the cell to getView's own
        // binding; only a position at or past the item count continues.
        if (position < size) {
            return null;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.photo_grid_item, (ViewGroup) null);
                thumbnail = (ImageView) convertView.findViewById(R.id.id_7f0d05de);
                ImageView badge = (ImageView) convertView.findViewById(R.id.id_7f0d05df);
                // size becomes the last index, so with 3 items the cell is sized by
                // computeCellSize(2).
                size--;
                CellSize cellSize = this.computeCellSize(size);
                thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(cellSize.width, cellSize.height));
                convertView.setTag(new ThumbnailHolder(thumbnail, badge));
            } else {
                holder = (ThumbnailHolder) convertView.getTag();
                thumbnail = holder.thumbnail;
                ImageView badge = holder.badge;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
                // A recycled view without layout params keeps whatever size it had.
                if (layoutParams != null) {
                    size--;
                    CellSize cellSize = this.computeCellSize(size);
                    layoutParams.width = cellSize.width;
                    layoutParams.height = cellSize.height;
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            // Cells past the end get a transparent background, unlike the img_bg colour or
            // drawable set in getView.
            convertView.setBackgroundColor(convertView.getResources().getColor(android.R.color.transparent));
            return convertView;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = this.prepareItemView(convertView, position);
        // Non-null only for positions past the end of the list.
        if (itemView != null) {
            return itemView;
        } else {
            ImageView thumbnail;
            ImageView badge;
            CellSize cellSize;
            if (convertView == null) {
                itemView = LayoutInflater.from(this.activity).inflate(R.layout.photo_grid_item, parent, false);
                thumbnail = (ImageView) itemView.findViewById(R.id.id_7f0d05de);
                badge = (ImageView) itemView.findViewById(R.id.id_7f0d05df);
                cellSize = this.computeCellSize(position);
                thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(cellSize.width, cellSize.height));
                itemView.setTag(new ThumbnailHolder(thumbnail, badge));
            } else {
                itemView = convertView;
                // Reuses the two image views found when the cell was first inflated, stored in its
                // tag, and resizes them for this position.
                ThumbnailHolder holder = (ThumbnailHolder) convertView.getTag();
                thumbnail = holder.thumbnail;
                badge = holder.badge;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
                cellSize = this.computeCellSize(position);
                layoutParams.width = cellSize.width;
                layoutParams.height = cellSize.height;
                thumbnail.setLayoutParams(layoutParams);
            }

            // Stretches a single picture only when its height is below the cap. On a 1080px
            // screen, a 1200x800 picture gives a height of 720, which is under 1536, so FIT_XY is
            // used; a tall picture clamped to exactly 1536 gets CENTER_CROP.
            if (cellSize.height < this.maxCellWidth && this.items.size() <= 1) {
                thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (this.showOverlay) {
                String coverUrl = null;
                // With the local cache there is no remote cover URL, so the players receive a null
                // cover.
                if (this.useLocalCache) {
                    coverUrl = null;
                } else {
                    coverUrl = ((PicInfo) this.items.get(0)).url + "";
                }

                // new String requires the first item's url to be non-null.
                String videoUrl = new String(((PicInfo) this.items.get(0)).url);
                badge.setVisibility(View.VISIBLE);
                // The badge tap asks the player to start at once; the thumbnail tap below passes
                // false.
                badge.setOnClickListener(new VideoClickListener(this, coverUrl, new String(videoUrl), true, this.useLocalCache, this.hlsSupported));
                thumbnail.setOnClickListener(new VideoClickListener(this, coverUrl, new String(videoUrl), false, this.useLocalCache, this.hlsSupported));
                if (!this.useLocalCache) {
                    thumbnail.setOnLongClickListener(new MediaLongClickListener(this.activity, 10, videoUrl, null));
                    ImageLoader.display(DownloadedImageCache.getImageDirName(), coverUrl, ImageSize.MEDIUM, thumbnail, this.activity);
                } else {
                    // Looks for an already stored medium-size file for the video URL, and loads
                    // the URL itself when none is found.
                    String localPath = DownloadedImageCache.getImageDirName().getExistingFilePath(videoUrl, ImageSize.MEDIUM);
                    if (localPath != null) {
                        ImageLoader.display(DownloadedImageCache.getImageDirName(), localPath, ImageSize.MEDIUM, thumbnail, this.activity);
                    } else {
                        ImageLoader.display(DownloadedImageCache.getImageDirName(), ((PicInfo) this.items.get(0)).url + "", ImageSize.MEDIUM, thumbnail, this.activity);
                    }
                }
            } else {
                badge.setVisibility(View.GONE);
                // A lone picture loads at medium size; pictures in a multi-item grid load as
                // thumbnails.
                if (this.items.size() == 1 && position == 0) {
                    ImageLoader.display(DownloadedImageCache.getImageDirName(), ((PicInfo) this.items.get(position)).url, ImageSize.MEDIUM, thumbnail, this.activity);
                } else {
                    ImageLoader.display(DownloadedImageCache.getImageDirName(), ((PicInfo) this.items.get(position)).url, ImageSize.THUMBNAIL, thumbnail, this.activity);
                }

                final String url = ((PicInfo) this.items.get(position)).url;
                // Each tap listener gets its own copy of every URL in item order, made at bind
                // time, together with the tapped index.
                thumbnail.setOnClickListener(new PhotoClickListener(this, this.copyUrls(), 2, position, this.useLocalCache));
                if (!this.useLocalCache) {
                    thumbnail.setOnLongClickListener(new MediaLongClickListener(this.activity, 2, url, MediaKeyUtils.defaultKeyFor(url)));
                }
            }

            // A single-item grid gets the img_bg colour; larger grids get the drawable background.
            if (this.items.size() == 1) {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.img_bg));
            } else {
                itemView.setBackgroundResource(R.drawable.drawable_7f020a96);
            }

            return itemView;
        }
    }

    /**
     * Copies each item's url into a new list in item order; new String requires every url to be
     * non-null.
     */
    private ArrayList copyUrls() {
        ArrayList urls = new ArrayList();
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            PicInfo picInfo = (PicInfo) iterator.next();
            urls.add(new String(picInfo.url));
        }

        return urls;
    }

    public CellSize computeCellSize(int position) {
        CellSize cellSize = new CellSize();
        cellSize.width = this.cellWidth(position);
        cellSize.height = this.cellHeight(position);
        return cellSize;
    }

    /**
     * Width depends only on the item count and position. With 2 or 4 items, cells are two columns
     * of (screenWidth - spacing) / 2, for example (1080 - 10) / 2 = 535. A single item at position
     * 0 spans the full screenWidth. Every other case uses three columns, 353 on a 1080px screen.
     * Width is not clamped.
     */
    public int cellWidth(int position) {
        return this.items.size() != 2 && this.items.size() != 4 ? (this.items.size() == 1 && position == 0 ? this.screenWidth : (this.screenWidth - this.spacing * 2) / 3) : (this.screenWidth - this.spacing) / 2;
    }

    public int cellHeight(int position) {
        int height = (this.screenWidth - this.spacing * 2) / 3;
        if (this.items.size() == 1 && position == 0) {
            PicInfo picInfo = (PicInfo) this.items.get(0);
            // Scales the screen width by the picture's aspect ratio. For example, 1080 * 1200 /
            // 800 = 1620 for an 800x1200 picture, which is then capped to 1536. A picWidth of 0
            // gives a float infinity, which casts to Integer.MAX_VALUE and is capped; 0/0 gives
            // NaN, which casts to 0 and is raised to the minimum.
            height = (int) ((float) this.screenWidth * 1.0F * (float) picInfo.picHeight / (float) picInfo.picWidth);
        } else if (this.items.size() == 2 || this.items.size() == 4) {
            height = (this.screenWidth - this.spacing) / 2;
        }

        // Clamps every height into the range minCellWidth to maxCellWidth. For example, a 2000x400
        // panorama gives 1080 * 400 / 2000 = 216, which is raised to 353.
        if (height > this.maxCellWidth) {
            height = this.maxCellWidth;
        } else if (height < this.minCellWidth) {
            height = this.minCellWidth;
        }

        return height;
    }
}
