/*
 * Lets a caller get a photo or video from the camera, the system picker or the system covers
 * screen, sends it through cropping or filtering, and then either returns it as this activity's
 * result or passes it to PublishActivity. onCreate reads the destination and camera options from
 * the intent and calls chooseImage, which either shows a source dialog or starts a source at once.
 * Each screen started here reports back to onActivityResult under its own request code (21 camera,
 * 22 picker, 23 system covers, 24 crop, 25 filter), and mDest picks the next step there. The
 * fields set before a launch are saved with the instance state, so a result that arrives after the
 * activity is recreated still takes the right route. Completed flows end in done, publish or
 * cancel, and each of these calls finish.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The IMAGE_DEST_* values do three jobs: they are the incoming type extra, the value held in
 * mDest, and the Type extra of the result that done sends back. cropImage also passes mDest on as
 * crop_type.
 */
public class ImageChooseActivity extends BaseActivity {
    //handle camera device selection
    public static final String IMAGE_CHOOSE_EXTRA_CAMERA_DEVICE_FLAG = "com.torlaren.minhang.imagechoose.camera.device.flag";
    /**
     * Bit flags passed to entryCamera. When the destination is publish, a value of 0 is replaced
     * by 8 before use, both here and in chooseImage.
     */
    public static final String IMAGE_CHOOSE_EXTRA_CAMERA_FLAGS = "com.torlaren.minhang.imagechoose.cameraflag";
    public static final int CAMERA_DEVICE_REAR = 0;
    public static final int CAMERA_DEVICE_FRONT = 1;

    public static final int IMAGE_DEST_COVER = 0;
    public static final int IMAGE_DEST_ICON = 1;
    public static final int IMAGE_DEST_SYSTEM_COVER = 10;
    public static final int IMAGE_DEST_PUBLISH = 20;

    public static final int IMAGE_DEST_SESSION = 40;

    public static final int IMAGE_DEST_CHOOSE_IMAGE_FROM_GALLERY = 30;
    public static final int IMAGE_DEST_CHOOSE_VIDEO_FROM_GALLERY = 31;

    /**
     * Keys under which onSaveInstanceState stores the routing state. The camera and length values
     * are saved under the intent extra keys instead.
     */
    private static final String SAVED_BUNDLE_DEST = "com.torlaren.minhang.image_choose.dest";
    private static final String SAVED_BUNDLE_STREAM_URI = "com.torlaren.minhang.image_choose.stream_uri";
    private static final String SAVED_BUNDLE_URI = "com.torlaren.minhang.image_choose.uri";
    private static final String SAVED_BUNDLE_USER_ID = "com.torlaren.minhang.image_choose.userid";
    private static final String SAVED_BUNDLE_FLAG = "com.torlaren.minhang.image_choose.flag";
    private static final String SAVED_BUNDLE_IS_VIDEO = "com.torlaren.minhang.image_choose.is_video";

    /**
     * The destination that chooseImage set. Every later step reads it, from the choice of camera
     * flags to the routing of results and the Type of the result.
     */
    private int mDest;
    /**
     * The Uri the picker returned. cropImage and filterImage fall back to it when no readable file
     * path was found.
     */
    private Uri picStreamUri;
    /**
     * The output Uri given to the system camera through EXTRA_OUTPUT. Its path is read back when
     * request 21 succeeds, so it must survive recreation of the activity.
     */
    private Uri pictureUri;
    private String mUserId;
    private boolean mFlag = true;// true: open the publish screen, false: return the result
    /**
     * Set just before the picker starts. Images and videos share request code 22, so this field
     * alone tells the result handler which column to query and which media type to record.
     */
    private boolean isVideo = false;

    /**
     * The raw camera flags from the intent. startCamera and chooseImage each derive the value they
     * pass to entryCamera from this field and do not change it.
     */
    private int mCameraFlag;
    private int mCameraDeviceFlag;
    private int mVideoLengthType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_chooser_activity);

        // Extras are read only when mInitViewFail is false. Otherwise the activity keeps its
        // defaults and starts no chooser.
        if (!mInitViewFail) {
            Intent intent = getIntent();

            // When the caller sets no type, the destination defaults to IMAGE_DEST_ICON. This same
            // key also carries the Type back in every done result.
            int type = intent.getIntExtra("com.torlaren.minhang.jia.Type", IMAGE_DEST_ICON);
            mUserId = intent.getStringExtra("com.torlaren.minhang.jia.String");
            mFlag = intent.getBooleanExtra("com.torlaren.minhang.jia.flag", true);
            mCameraFlag = intent.getIntExtra(IMAGE_CHOOSE_EXTRA_CAMERA_FLAGS, 0);
            mCameraDeviceFlag = intent.getIntExtra(IMAGE_CHOOSE_EXTRA_CAMERA_DEVICE_FLAG, CAMERA_DEVICE_REAR);
            mVideoLengthType = intent.getIntExtra("com.torlaren.minhang.camera_activity.length_limitation", 2);

            // After recreation the chooser is not shown again. The pending result arrives with the
            // state that onRestoreInstanceState has put back.
            if (savedInstanceState == null)
                chooseImage(type);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        if (id == 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_cover_chooser_title)
                    .setOnCancelListener(new ImageSourceChooserOnCancelListener());
            // For id 6 only, mFlag selects which item array the dialog shows. The click listener
            // maps positions 0, 1 and 2 in the same way for either array.
            if (mFlag) {
                builder.setItems(R.array.cover_chooser_items, new ImageSourceChooserOnClickListener());
            } else {
                builder.setItems(R.array.settings_image_chooser_items, new ImageSourceChooserOnClickListener());
            }
            dialog = builder.create();
        } else if (id == 3) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_icon_chooser_title)
                    .setItems(R.array.settings_image_chooser_items, new ImageSourceChooserOnClickListener())
                    .setOnCancelListener(new ImageSourceChooserOnCancelListener())
                    .create();
        } else if (id == 20) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.home_timeline_share_photo)
                    .setItems(R.array.settings_image_chooser_items, new ImageSourceChooserOnClickListener())
                    .setOnCancelListener(new ImageSourceChooserOnCancelListener())
                    .create();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This mirrors onSaveInstanceState key for key. If a field is added to one method it must
        // be added to the other, or it is reset after the activity is recreated.
        mDest = savedInstanceState.getInt(SAVED_BUNDLE_DEST);
        picStreamUri = savedInstanceState.getParcelable(SAVED_BUNDLE_STREAM_URI);
        pictureUri = savedInstanceState.getParcelable(SAVED_BUNDLE_URI);
        mUserId = savedInstanceState.getString(SAVED_BUNDLE_USER_ID);
        mFlag = savedInstanceState.getBoolean(SAVED_BUNDLE_FLAG);
        mCameraFlag = savedInstanceState.getInt(IMAGE_CHOOSE_EXTRA_CAMERA_FLAGS);
        mCameraDeviceFlag = savedInstanceState.getInt(IMAGE_CHOOSE_EXTRA_CAMERA_DEVICE_FLAG);
        isVideo = savedInstanceState.getBoolean(SAVED_BUNDLE_IS_VIDEO);
        // If the length value is missing it falls back to 2, which is also the default onCreate
        // uses.
        mVideoLengthType = savedInstanceState.getInt("com.torlaren.minhang.camera_activity.length_limitation", 2);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_BUNDLE_DEST, mDest);
        outState.putParcelable(SAVED_BUNDLE_STREAM_URI, picStreamUri);
        outState.putParcelable(SAVED_BUNDLE_URI, pictureUri);
        outState.putString(SAVED_BUNDLE_USER_ID, mUserId);
        outState.putBoolean(SAVED_BUNDLE_FLAG, mFlag);
        outState.putInt(IMAGE_CHOOSE_EXTRA_CAMERA_FLAGS, mCameraFlag);
        outState.putInt(IMAGE_CHOOSE_EXTRA_CAMERA_DEVICE_FLAG, mCameraDeviceFlag);
        outState.putBoolean(SAVED_BUNDLE_IS_VIDEO, isVideo);
        outState.putInt("com.torlaren.minhang.camera_activity.length_limitation", mVideoLengthType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Starts the camera for the current mDest. The system camera path saves the new output Uri in
     * pictureUri before starting request 21. The other path computes flags and calls entryCamera.
     */
    private void startCamera() {
        if (SystemUtil.useSystemCamera()) {
            if (StorageUtil.isExtMediaMounted()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pictureUri = DownloadedImageManager.getInstance().createPhotoUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                startActivityForResult(intent, 21);
            } else {
                activityToast.show(R.string.camera_err_no_sdcard, Toast.LENGTH_SHORT);
            }
        } else {
            // Examples: publish with mCameraFlag 0 gives 8, and publish with 4 keeps 4. Icon with
            // the front device gives 2 | 1 = 3. Every other case gives 2.
            int flag;
            if (mDest == IMAGE_DEST_PUBLISH) {
                flag = mCameraFlag;
                if (flag == 0) {
                    flag |= 8;
                }
            } else if (mDest == IMAGE_DEST_ICON && (mCameraDeviceFlag == CAMERA_DEVICE_FRONT)) {
                flag = 2 | 1;
            } else {
                flag = 2;
            }
            entryCamera(flag, mVideoLengthType);
        }
    }

    /**
     * The picker uses ACTION_GET_CONTENT with an image MIME filter, and the result comes back
     * under request 22.
     */
    private void startImagePicker() {
        isVideo = false;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 22);
    }

    private void startVideoPicker() {
        isVideo = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, 22);
    }

    /**
     * Opens CropImageActivity under request 24 and passes crop_type so the crop follows the
     * destination. It sends the file path when one is known and picStreamUri otherwise.
     * image_source records the request code that produced the image, so a cancelled crop can
     * restart that same source.
     */
    private void cropImage(int requestCode, final String imagePath) {
        Intent it = new Intent(this,CropImageActivity.class);
        it.putExtra("crop_type",mDest);
        if (imagePath != null)
            it.putExtra("image_path", imagePath);
        else
            it.putExtra("uri", picStreamUri);
        it.putExtra("image_source",requestCode);
        startActivityForResult(it,24);
    }


    /**
     * Same as cropImage but opens FilterImageActivity under request 25 and sends no crop type. Its
     * result goes to publish or done.
     */
    private void filterImage(int requestCode,final String imagePath) {
        Intent it = new Intent(this,FilterImageActivity.class);
        if(imagePath !=null)
            it.putExtra("image_path",imagePath);
        else
            it.putExtra("uri",picStreamUri);
        it.putExtra("image_source",requestCode);
        startActivityForResult(it,25);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            // A crop or filter screen that was backed out of may send its image_source back.
            // Example: a cover picked from the gallery returns 22 here, and because mDest is not
            // one of the gallery destinations the image picker opens again.
            if (requestCode == 24 || requestCode == 25) {
                if (data == null) {
                    cancel();
                } else {
                    int imageSource = data.getIntExtra("image_source", -1);
                    if (imageSource == -1)
                        cancel();
                    else {
                        switch (imageSource) {
                            case 21:
                                startCamera();
                                break;
                            case 22:
                                if (mDest == IMAGE_DEST_CHOOSE_IMAGE_FROM_GALLERY)
                                    startImagePicker();
                                else if (mDest == IMAGE_DEST_CHOOSE_VIDEO_FROM_GALLERY)
                                    startVideoPicker();
                                else
                                    startImagePicker();
                                break;
                            default:
                                cancel();
                                break;
                        }
                    }
                }

            } else if (requestCode == 21 || requestCode == 22 || requestCode == 23) {
                cancel();
            }
            return;
        } else {
            try{
                String imagePath = null;
                // 1: photo, 2: video
                int mType = 0;
                switch (requestCode) {
                    case 21:
                        // The system camera writes to the pictureUri chosen before launch, so the
                        // path is taken from that Uri rather than from the returned intent.
                        if (SystemUtil.useSystemCamera()) {
                            if (pictureUri != null) {
                                imagePath = pictureUri.getPath();
                                mType = 1;
                            } else {
                                cancel();
                                return;
                            }
                        } else {
                            if (data != null) {
                                // The custom camera reports the media type itself, defaulting to
                                // 1. A non-empty list of filtered images goes straight to publish
                                // and skips all routing below.
                                mType = data.getIntExtra("com.torlaren.minhang.jia.Type",1);
                                ArrayList<String> imagePathList = data.getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
                                imagePath = data.getStringExtra("com.torlaren.minhang.jia.String");
                                if (imagePathList != null && imagePathList.size() > 0) {
                                    publish(imagePathList);
                                    return;
                                }
                                else if(imagePath !=null && new File(imagePath).exists()){
                                    // A video result for cover, icon or system cover throws. The
                                    // outer catch ends handling, so this result is not routed and
                                    // is reported as cancelled.
                                    if(mType !=1)
                                    {
                                        if(mDest ==IMAGE_DEST_COVER || mDest ==IMAGE_DEST_ICON || mDest ==IMAGE_DEST_SYSTEM_COVER)
                                            throw new RuntimeException("Type is video for cover and icon, impossible!");
                                    }
                                }
                                else {
                                    cancel();
                                    return;
                                }
                            } else {
                                cancel();
                                return;
                            }
                        }
                        break;
                    case 22:
                        // A missing intent or a missing data Uri shows a toast and cancels.
                        if (null == data || (data != null && data.getData() == null)) {
                            Toast.makeText(ImageChooseActivity.this, R.string.cannot_loading_picture,
                                    Toast.LENGTH_LONG).show();
                            cancel();
                            return;
                        }

                        String from = null;
                        if (isVideo) {
                            from = MediaStore.Video.Media.DATA;
                            mType = 2;
                        } else {
                            from = MediaStore.Images.Media.DATA;
                            mType = 1;
                        }

                        // The Uri's own path is the first guess. The query below replaces it with
                        // the media store's data column, and if the query throws, the first guess
                        // is kept.
                        imagePath = data.getData().getPath();
                        Uri uri = data.getData();
                        picStreamUri = uri;
                        String[] projection = {from};

                        try {
                            Cursor actualImageCursor = getContentResolver().query(uri, projection, null, null, null);
                            // The images DATA constant and the video DATA constant both name the
                            // same media store column, so this lookup also works when the
                            // projection came from the video branch.
                            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualImageCursor.moveToFirst();
                            imagePath = actualImageCursor.getString(actual_image_column_index);
                        } catch (Exception ex) {
                        }

                        // A path that does not point to an existing file is reset to null. Crop
                        // and filter then fall back to picStreamUri.
                        if (imagePath != null) {
                            String tempPath = imagePath;
                            File file = new File(tempPath);
                            if (file != null && file.exists()) {
                            } else {
                                imagePath = null;
                            }
                        }
                        break;
                    case 23:
                        // A system cover skips crop and filter and goes back at once as
                        // IMAGE_DEST_SYSTEM_COVER. A null intent here throws, and the outer catch
                        // turns that into a cancel.
                        done(IMAGE_DEST_SYSTEM_COVER, data.getStringExtra("com.torlaren.minhang.jia.String"));
                        break;
                }

                // Only picker results and camera results that produced a path or a stream Uri
                // reach this routing. Results from request 23 were already finished above.
                if (requestCode == 22 || (requestCode == 21 && (imagePath != null || picStreamUri != null))) {
                    if (mDest == IMAGE_DEST_CHOOSE_IMAGE_FROM_GALLERY)
                        filterImage(requestCode, imagePath);
                    else if (mDest == IMAGE_DEST_CHOOSE_VIDEO_FROM_GALLERY) {
                        if (imagePath == null) {
                            Toast.makeText(this, R.string.cannot_loading_picture, Toast.LENGTH_LONG).show();
                            cancel();
                        } else if (new File(imagePath).length() > 5242880L) {
                            Toast.makeText(this, R.string.upload_video_too_large, Toast.LENGTH_LONG).show();
                            cancel();
                        } else {
                            if (mFlag) {
                                publish(imagePath, true);
                            } else {
                                done(imagePath, true);
                            }
                        }
                    } else if(mDest ==IMAGE_DEST_PUBLISH || mDest==IMAGE_DEST_SESSION){//for publish and session, do not need to crop image

                        // Videos skip cropping. A null path here throws inside new File, and the
                        // outer catch turns that into a cancel. Photos go through the filter, and
                        // any other mType starts nothing.
                        if(mType ==2){
                            if (new File(imagePath).length() > 5242880L) {
                                Toast.makeText(this, R.string.upload_video_too_large, Toast.LENGTH_LONG).show();
                                cancel();
                            } else {
                                if (mFlag) {
                                    publish(imagePath, true);
                                } else {
                                    done(imagePath, true);
                                }
                            }
                        }
                        else if (mType == 1)
                            filterImage(requestCode, imagePath);
                    }
                    else {
                        // Every other destination, such as cover and icon, is cropped before it is
                        // returned.
                        cropImage(requestCode, imagePath);
                    }
                } else if (requestCode == 24 || requestCode == 25) {
                    // Both screens send their output path under the String key. A crop ends in
                    // done with mDest as the Type, while a filter result is published or returned
                    // as a photo, according to mFlag.
                    String imgPath = data.getStringExtra("com.torlaren.minhang.jia.String");
                    if (requestCode == 24)
                        done(imgPath);
                    else
                        if (mFlag)
                            publish(imgPath, false);
                        else
                            done(imgPath, false);
                }
            }catch (Exception ex){
                cancel();
            }
        }
    }

    /**
     * mDest must be set before anything starts, because every result handler and startCamera read
     * it. A destination without a case, such as IMAGE_DEST_SYSTEM_COVER, shows nothing and leaves
     * the activity open.
     */
    private void chooseImage(int toSet) {
        mDest = toSet;
        switch (mDest) {

            case IMAGE_DEST_COVER:
                View alertview = LayoutInflater.from(ImageChooseActivity.this).inflate(R.layout.alertdialog_layout, null);
                // The dialog is shown first and its window content is then replaced with the
                // inflated layout, so the title and list come from that layout and not from the
                // builder.
                final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
                mAlertDialog.show();
                mAlertDialog.setCancelable(true);
                mAlertDialog.setOnCancelListener(new ImageSourceChooserOnCancelListener());
                final Window window = mAlertDialog.getWindow();
                window.setContentView(alertview);
                SimpleAdapter mAdapter = new SimpleAdapter(this, getData(), R.layout.alertdialog_item_layout,
                        new String[]{"title"},
                        new int[]{R.id.alert_dialog_item});
                TextView titleView = (TextView) alertview.findViewById(R.id.titleView);
                titleView.setText(R.string.settings_cover_chooser_title);
                ListView listview = (ListView) alertview.findViewById(R.id.list_view);
                listview.setAdapter(mAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissing does not fire the OnCancelListener, so choosing an item
                        // starts a source without ending the activity.
                        mAlertDialog.dismiss();
                        switch (position) {
                            case 0:
                                startCamera();
                                break;
                            case 1:
                                startImagePicker();
                                break;
                            case 2:
                                Intent intent = new Intent(ImageChooseActivity.this, SystemCoversActivity.class);
                                if (mUserId != null) {
                                    intent.putExtra("com.torlaren.minhang.jia.String", mUserId);
                                }
                                // The system covers screen reports back under request 23, which
                                // returns its result straight to the caller as
                                // IMAGE_DEST_SYSTEM_COVER.
                                startActivityForResultWithTitle(intent, 23, curTitle, curTitlePicId);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            // Builds the same custom dialog as the cover case, with a different title string.
            // Changes to one case usually need to be made in the other too.
            case IMAGE_DEST_ICON:
                View alertviews = LayoutInflater.from(ImageChooseActivity.this).inflate(R.layout.alertdialog_layout, null);
                final AlertDialog mAlertDialogs = new AlertDialog.Builder(this).create();
                mAlertDialogs.show();
                mAlertDialogs.setCancelable(true);
                mAlertDialogs.setOnCancelListener(new ImageSourceChooserOnCancelListener());
                final Window windows = mAlertDialogs.getWindow();
                windows.setContentView(alertviews);
                SimpleAdapter mAdapters = new SimpleAdapter(this, getData(), R.layout.alertdialog_item_layout,
                        new String[]{"title"},
                        new int[]{R.id.alert_dialog_item});
                TextView titleViews = (TextView) alertviews.findViewById(R.id.titleView);
                titleViews.setText(R.string.settings_icon_chooser_title);
                ListView listviews = (ListView) alertviews.findViewById(R.id.list_view);
                listviews.setAdapter(mAdapters);
                listviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mAlertDialogs.dismiss();
                        switch (position) {
                            case 0:
                                startCamera();
                                break;
                            case 1:
                                startImagePicker();
                                break;
                            case 2:
                                Intent intent = new Intent(ImageChooseActivity.this, SystemCoversActivity.class);
                                if (mUserId != null) {
                                    intent.putExtra("com.torlaren.minhang.jia.String", mUserId);
                                }
                                startActivityForResultWithTitle(intent, 23, curTitle, curTitlePicId);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case IMAGE_DEST_PUBLISH:
                // The same flag rule as startCamera: 0 becomes 8. With the system camera, a flag
                // without bit 8 goes straight to the camera, and a flag with it shows dialog 20 so
                // a source can be chosen.
                int flag = mCameraFlag;
                if (flag == 0) {
                    flag |= 8;
                }

                if (SystemUtil.useSystemCamera()) {
                    if ((flag & 8) == 0) {//without video
                        startCamera();
                    } else {

                        showDialogEx(20);
                    }
                } else {
                    entryCamera(flag, mVideoLengthType);
                }
                break;
            // Session repeats the system camera steps of startCamera, including the toast without
            // finishing when no external media is mounted.
            case IMAGE_DEST_SESSION:
                if (SystemUtil.useSystemCamera()) {
                    if (StorageUtil.isExtMediaMounted()) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        pictureUri = DownloadedImageManager.getInstance().createPhotoUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                        startActivityForResult(intent, 21);
                    } else {
                        activityToast.show(R.string.camera_err_no_sdcard, Toast.LENGTH_SHORT);
                    }
                } else {
                    // mCameraFlag is passed on unchanged unless it equals 22, in which case 0 is
                    // used. Example: 8 stays 8.
                    int videoFlag = 0;
                    if (mCameraFlag != 22) {
                        videoFlag |= mCameraFlag;
                    }
                    entryCamera(videoFlag, mVideoLengthType);
                }
                break;
            case IMAGE_DEST_CHOOSE_IMAGE_FROM_GALLERY:
                startImagePicker();
                break;
            case IMAGE_DEST_CHOOSE_VIDEO_FROM_GALLERY:
                startVideoPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rows for the cover and icon dialogs, each under the "title" key that the
     * SimpleAdapter maps to the item view. The returned list holds two rows, so the list shows
     * positions 0 and 1.
     */
    private List<HashMap<String, Object>> getData() {
        List<HashMap<String, Object>> mHashMaps = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", "拍照上传");
        mHashMaps.add(map);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", "手机相册");
        mHashMaps.add(map1);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", "不想设置");
        return mHashMaps;
    }

    /**
     * Builds the same two rows as getData.
     */
    private List<HashMap<String, Object>> getDataDes(boolean mFlag) {
        List<HashMap<String, Object>> mHashMaps = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", "拍照上传");
        mHashMaps.add(map);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", "手机相册");
        mHashMaps.add(map1);

        return mHashMaps;
    }

    /**
     * Maps dialog positions to sources: 0 is the camera, 1 is the image picker, and 2 is the
     * system covers screen. Other positions start nothing, and the dialog is dismissed in every
     * case.
     */
    private class ImageSourceChooserOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startCamera();
                    break;
                case 1:
                    startImagePicker();
                    break;
                case 2:
                    Intent intent = new Intent(ImageChooseActivity.this, SystemCoversActivity.class);
                    if (mUserId != null) {
                        intent.putExtra("com.torlaren.minhang.jia.String", mUserId);
                    }
                    startActivityForResultWithTitle(intent, 23, curTitle, curTitlePicId);
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Backing out of any source dialog ends the activity with RESULT_CANCELED.
     */
    private class ImageSourceChooserOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel();
        }
    }

    /**
     * Finishes with an explicit Type instead of mDest. The system covers result uses it so it can
     * report IMAGE_DEST_SYSTEM_COVER.
     */
    private void done(int type, String url) {
        Intent intent = new Intent();
        intent.putExtra("com.torlaren.minhang.jia.Type", type);
        intent.putExtra("com.torlaren.minhang.jia.String", url);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns a cropped image path, tagged with the current destination.
     */
    private void done(String imagePath) {
        Intent intent = new Intent();
        intent.putExtra("com.torlaren.minhang.jia.Type", mDest);
        intent.putExtra("com.torlaren.minhang.jia.String", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Like the path-only done, but adds the flag extra so the caller can tell a video from a
     * photo.
     */
    private void done(String imagePath, boolean isVideo) {
        Intent intent = new Intent();
        intent.putExtra("com.torlaren.minhang.jia.Type", mDest);
        intent.putExtra("com.torlaren.minhang.jia.String", imagePath);
        intent.putExtra("com.torlaren.minhang.jia.flag", isVideo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts PublishActivity with the path and then finishes with RESULT_OK but no data intent, so
     * a caller waiting on this result gets no path.
     */
    private void publish(String imagePath, boolean isVideo) {
        Intent it = new Intent(this, PublishActivity.class);
        it.putExtra("com.torlaren.minhang.jia.String", imagePath);
        it.putExtra("com.torlaren.minhang.jia.Type", 1);
        it.putExtra("com.torlaren.minhang.jia.flag", isVideo);
        startActivityWithTitle(it, preTitle, preTitlePicId);
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Passes the custom camera's filtered list under the Object key with the video flag off, then
     * finishes with RESULT_OK and no data, like the single-path publish.
     */
    private void publish(ArrayList<String> images) {
        Intent it = new Intent(this, PublishActivity.class);
        it.putStringArrayListExtra("com.torlaren.minhang.jia.Object", images);
        it.putExtra("com.torlaren.minhang.jia.Type", 1);
        it.putExtra("com.torlaren.minhang.jia.flag", false);
        startActivityWithTitle(it, preTitle, preTitlePicId);
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * The common exit for every failure or back-out. The caller sees RESULT_CANCELED with no data.
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
