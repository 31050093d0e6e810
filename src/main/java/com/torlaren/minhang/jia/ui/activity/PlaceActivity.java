/*
 * Shows a static map image for a place passed in the launching intent and opens a map app when the
 * image is tapped. The extras give a location string, a map type flag and a flag for place
 * selection. For the district type the whole string is the place name and no coordinates are set;
 * for any other type it is parsed as geo:latitude,longitude?q=name. The visible area below the
 * status bar and title bar is scaled so its longer side is at most 640, and the bitmap for that
 * size is fetched on a background task. A failed fetch shows a toast or the shared exception
 * handling and closes the activity, and the bitmap is recycled in onDestroy.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.StaticMapUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class PlaceActivity extends BaseActivity {
    /**
     * Values of the flag extra; any value other than 1 is parsed as a geo string, but the tap
     * handler passes the raw string as a URI only for 0.
     */
    public static final int MAP_TYPE_ACCURATE = 0;
    public static final int MAP_TYPE_DISTRICT = 1;

    /**
     * Thrown when StaticMapUtil returns no bitmap, so onComplete can tell a failed download from
     * other errors.
     */
    private static final int ERROR_FAILED_TO_FETCH_MAP = 120001;

    private String location;
    private String atName;
    /**
     * Boxed so they can be null in district mode, where only the name is known.
     */
    private Float latitude;
    private Float longitude;

    private ImageView map;

    /**
     * Written by the background task and read in the completion callback and in onDestroy.
     */
    private Bitmap mBitmap;

    private int getMapType;

    /**
     * Upper limit for the longer side of the requested map image.
     */
    private final int GOOGLE_MAP_SIZE_MAX = 640;

    private int mapHeight;
    private int mapWidth;

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.place_activity);

        // When the base class reports that the layout failed to set up, nothing below runs.
        if (mInitViewFail) {
            return;
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            location = bundle.getString("com.torlaren.minhang.jia.String");
            getMapType = bundle.getInt("com.torlaren.minhang.jia.flag");

            final boolean isSelectingPlace = bundle.getBoolean("com.torlaren.minhang.jia.Type", false);

            // Without a location string there is nothing to show, so the activity closes.
            if (location == null) {
                finish();
            } else {
                if (getMapType == MAP_TYPE_DISTRICT) {
                    atName = location;
                    latitude = null;
                    longitude = null;
                } else {
                    stringSplit(location);
                }

                int actionType;
                if (isSelectingPlace) {
                    actionType = 1;
                } else {
                    actionType = 3;
                }

                // The title is the parsed or district name, or an empty string when there is none.
                curTitle = (atName != null && atName.length() > 0) ? atName : "";

                TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);
                titleBar.setTitleActionBar(actionType, getString(R.string.common_back), preTitlePicId, curTitle, 0,
                        getString(R.string.common_save), 0);
                titleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

                    @Override
                    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                        switch (clicked) {
                        case LEFT:
                            onBackPressed();
                            break;

                        case RIGHT:
                            // The save button does something only in selecting mode, where it
                            // returns RESULT_OK with an empty intent.
                            if (isSelectingPlace) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;

                        default:
                            break;
                        }
                    }
                });

                map = (ImageView) findViewById(R.id.map_imageview);
                map.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri;
                        // In accurate mode the location is already a geo URI; otherwise the text
                        // is wrapped as a geo query at 0,0.
                        if (getMapType == MAP_TYPE_ACCURATE) {
                            uri = Uri.parse(location);
                        } else {
                            uri = Uri.parse(String.format("geo:0,0?q=%s", location));
                        }
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        try {
                            startActivityForResult(intent, 40);
                        } catch (ActivityNotFoundException e) {
                            // Thrown when no installed app can handle the geo URI.
                            Toast.makeText(PlaceActivity.this, R.string.timeline_unable_to_start_map_app,
                                    Toast.LENGTH_SHORT).show();
                        } catch (RuntimeException e) {
                            LogUtils.d("PlaceActivity", "start map engine activity fail");
                        }
                    }
                });

                int statusBarHeight = ViewUtils.getStatusBarHeight();

                Display display = getWindowManager().getDefaultDisplay();

                RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title_bar);
                // Uses the height from the layout parameters, not a measured height.
                int titleBarHeight = titleView.getLayoutParams().height;

                // For example a 1080 by 1920 display with a 75 status bar and a 150 title bar
                // gives 1695 high by 1080 wide.
                mapHeight = display.getHeight() - statusBarHeight - titleBarHeight;
                mapWidth = display.getWidth();

                // Must run before getMapBitmap, which requests the image at mapWidth by mapHeight.
                ajustMapSizeParas();

                getMapBitmap();
            }
        } else {
            finish();
        }
    }

    private void ajustMapSizeParas() {
        // Only sizes above 640 are scaled; the longer side becomes 640 and the other keeps the
        // aspect ratio. Tracing 1080 by 1695 gives a factor of 640/1695, about 0.3776, so the
        // width becomes 407 after truncation. Equal sides both become 640.
        if (mapHeight > GOOGLE_MAP_SIZE_MAX || mapWidth > GOOGLE_MAP_SIZE_MAX) {
            if (mapHeight > mapWidth) {
                int longer = mapHeight;
                mapHeight = GOOGLE_MAP_SIZE_MAX;
                float percent = (float) GOOGLE_MAP_SIZE_MAX / (float) longer;
                mapWidth = (int) (mapWidth * percent);
            } else {
                int longer = mapWidth;
                mapWidth = GOOGLE_MAP_SIZE_MAX;
                float percent = (float) GOOGLE_MAP_SIZE_MAX / (float) longer;
                mapHeight = (int) (mapHeight * percent);
            }
        }
    }

    private void getMapBitmap() {
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                // Runs off the main thread; a null result is turned into the local error code.
                mBitmap = StaticMapUtil.getBigMap(latitude, longitude, location, mapWidth, mapHeight);
                if (mBitmap == null) {
                    throw new HztException(ERROR_FAILED_TO_FETCH_MAP);
                }
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException exception) {
                closeProgressLayer();
                if (resultCode == 0) {
                    map.setImageBitmap(mBitmap);
                } else {
                    // Download failures get a specific message; any other error goes to the base
                    // class handler.
                    if (resultCode == ERROR_FAILED_TO_FETCH_MAP) {
                        activityToast.show(R.string.place_download_fail, Toast.LENGTH_LONG);
                    } else {
                        onException(resultCode, exception, -1);
                    }
                    // The activity closes on every failure, since there is no image to show.
                    finish();
                }
            }
        });
        // Closed again in onComplete whatever the result.
        showProgressLayer(getString(R.string.note_detail_update_note));
        registerThread(thread);
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory; the recycled check keeps it from being
        // recycled twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }

    /*
     * split like geo:latitude,longitude?q=address
     */
    private void stringSplit(String str) {
        // Drops the four-character geo: prefix. For geo:31.2,121.5?q=Park the split on the comma
        // gives 31.2, the split on the question mark gives 121.5, and dropping q= leaves Park. The
        // string must contain a comma and a question mark followed by the q= part.
        String temp = str.substring(4);
        if (temp != null && temp.length() > 0) {
            String[] location = temp.split(",");
            String latitudeString = location[0];
            String[] temp2 = location[1].split("\\?");
            String longitudeString = temp2[0];
            latitude = Float.parseFloat(latitudeString);
            longitude = Float.parseFloat(longitudeString);
            atName = temp2[1].substring(2);
            LogUtils.e("stringsplit", latitudeString + "  " + longitudeString + "atName" + atName);
        }
    }
}
