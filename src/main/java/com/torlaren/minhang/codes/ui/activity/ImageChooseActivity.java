/*
 * Gets an image or video for the caller from a camera screen, the system camera, or a content
 * picker, optionally passes it through a crop or filter screen, and returns a path in the result
 * intent. The Type extra becomes chooseMode, which showChooser uses to pick the first step.
 * onActivityResult then routes on request codes 21 (camera), 22 (picker), 23, 24 (crop) and 25
 * (filter). The mode, the camera output Uri and the flags are saved and restored, so a result that
 * arrives after the activity is recreated still finds them. Results are returned through the
 * finishWith helpers or cancelResult, each of which sets the result and finishes.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.entity.ImageEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {

	/**
	 * Set in showChooser from the Type extra; onActivityResult branches on 0, 1, 10, 20, 30, 31
	 * and 40.
	 */
	private int            chooseMode;
	/**
	 * Content Uri of the last picker result; crop and filter receive it when no file path could be
	 * resolved.
	 */
	private Uri            streamUri;
	/**
	 * Output Uri handed to the system camera on old platforms; it is saved in the instance state
	 * so it survives recreation while the camera app is in front.
	 */
	private Uri            cameraUri;
	private String         userId;
	/**
	 * Camera mode passed to openCamera; in chooseMode 20 a value of 0 is turned into 8.
	 */
	private int            cameraFlag;
	private int            cameraDeviceFlag;
	/**
	 * Passed to openCamera unchanged; the extra and the restored state both default to 2.
	 */
	private int            lengthLimit;
	/**
	 * Chooses between processFilePath and finishWithPathAndFlag, and picks which item array dialog
	 * 6 shows.
	 */
	private boolean        resultFlag = true;
	/**
	 * Set by pickImage and pickVideo and saved with the state, because the picker result only
	 * reports the type through this field.
	 */
	private boolean        isVideo = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_choose_activity);
		if(!setContentFailed) {
			Intent intent = this.getIntent();
			int type = intent.getIntExtra("com.torlaren.minhang.jia.Type", 1);
			userId = intent.getStringExtra("com.torlaren.minhang.jia.String");
			resultFlag = intent.getBooleanExtra("com.torlaren.minhang.jia.flag", true);
			cameraFlag = intent.getIntExtra("com.torlaren.minhang.imagechoose.cameraflag", 0);
			cameraDeviceFlag = intent.getIntExtra("com.torlaren.minhang.imagechoose.camera.device.flag", 0);
			lengthLimit = intent.getIntExtra("com.torlaren.minhang.camera_activity.length_limitation", 2);
			// After recreation the chooser is not reopened, because a launched camera or picker
			// will still deliver its result here.
			if(savedInstanceState == null) {
				showChooser(type);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog 20 is shown from showChooser. Only dialog 6 switches to the full item
		// array, and only when resultFlag is true.
		if(id == 6) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.app_choose_image)
			.setOnCancelListener(new ImageChooseCancelListener(this));
			if(resultFlag)
				alertDialog.setItems(R.array.image_choose_item_full, new ImageChooseClickListener(this));
			else
				alertDialog.setItems(R.array.image_choose_item_simple, new ImageChooseClickListener(this));
			dialog = alertDialog.create();
		} else if(id == 3) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.profile_change_profile_bg)
			.setItems(R.array.image_choose_item_simple, new ImageChooseClickListener(this))
			.setOnCancelListener(new ImageChooseCancelListener(this));
			dialog = alertDialog.create();
		} else if(id == 20) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.profile_set_bg)
			.setItems(R.array.image_choose_item_simple, new ImageChooseClickListener(this))
			.setOnCancelListener(new ImageChooseCancelListener(this));
			dialog = alertDialog.create();
		} else  {
			// Any other id falls back to BaseActivity's dialogs.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Every key read here must match the one written in onSaveInstanceState; a renamed key
		// would restore a default value.
		chooseMode = savedInstanceState.getInt("com.torlaren.minhang.image_choose.dest");
		streamUri = savedInstanceState.getParcelable("com.torlaren.minhang.image_choose.stream_uri");
		cameraUri = savedInstanceState.getParcelable("com.torlaren.minhang.image_choose.uri");
		userId = savedInstanceState.getString("com.torlaren.minhang.image_choose.userid");
		resultFlag = savedInstanceState.getBoolean("com.torlaren.minhang.image_choose.flag");
		cameraFlag = savedInstanceState.getInt("com.torlaren.minhang.imagechoose.cameraflag");
		cameraDeviceFlag = savedInstanceState.getInt("com.torlaren.minhang.imagechoose.camera.device.flag");
		isVideo = savedInstanceState.getBoolean("com.torlaren.minhang.image_choose.is_video");
		lengthLimit = savedInstanceState.getInt("com.torlaren.minhang.camera_activity.length_limitation", 2);
		// The fields are restored before super, so they are ready before any saved dialogs come
		// back.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("com.torlaren.minhang.image_choose.dest", chooseMode);
		outState.putParcelable("com.torlaren.minhang.image_choose.stream_uri", streamUri);
		outState.putParcelable("com.torlaren.minhang.image_choose.uri", cameraUri);
		outState.putString("com.torlaren.minhang.image_choose.userid", userId);
		outState.putBoolean("com.torlaren.minhang.image_choose.flag", resultFlag);
		outState.putInt("com.torlaren.minhang.imagechoose.cameraflag", cameraFlag);
		outState.putInt("com.torlaren.minhang.imagechoose.camera.device.flag", cameraDeviceFlag);
		outState.putBoolean("com.torlaren.minhang.image_choose.is_video", isVideo);
		outState.putInt("com.torlaren.minhang.camera_activity.length_limitation", lengthLimit);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * On old platforms this uses the system capture intent with a temporary output Uri and request
	 * 21. Otherwise it calls openCamera with a flag. For example, mode 20 with cameraFlag 0 passes
	 * 8 and with cameraFlag 5 passes 5, mode 1 with cameraDeviceFlag 1 passes 3, and everything
	 * else passes 2.
	 */
	final void startCamera() {// starts the camera for the current mode
		if (AppInfo.isPreGingerbread()) {
			if (StorageDirs.isMounted()) {
				final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraUri = DownloadedImageCache.getImageDirName().newTempUri();
				// With EXTRA_OUTPUT the photo goes to cameraUri, which is why the request 21
				// handler reads the path from cameraUri and not from the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); 
				startActivityForResult(intent, 21);
			} else {
				toast.show(R.string.app_sdcard_out, Toast.LENGTH_SHORT);
			}
		} else {
			int flag = 2;
			if(chooseMode == 20) {
				int status_camera_type = cameraFlag;
				if(status_camera_type == 0) {
					status_camera_type |= 8;
				}
				flag = status_camera_type;
			}else if(chooseMode == 1 && cameraDeviceFlag == 1) {
				flag = 3;
			}
			openCamera(flag, lengthLimit);
		}
	}
	final void pickImage() {
		isVideo = false;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 22);
	}
	
	//创建视频文件选择
	private void pickVideo() {
		isVideo = true;
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");    
	    startActivityForResult(Intent.createChooser(intent, null), 22);
	}
	//裁剪图片
	private void startCrop(int requestCode, String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("crop_type", chooseMode);
		if (path != null) {
			intent.putExtra("image_path", path);
		} else {
			intent.putExtra("uri", streamUri);
		}
		intent.putExtra("image_source", requestCode);
		startActivityForResult(intent, 24);
	}
	
	/**
	 * The same as startCrop but with no crop_type; its result comes back as request 25.
	 */
	private void startFilter(int requestCode, String path) {
		Intent intent = new Intent(this, FilterImageActivity.class);
		if(path!=null) {
			intent.putExtra("image_path", path);
		}else {
			intent.putExtra("uri", streamUri);
		}
		intent.putExtra("image_source", requestCode);
		startActivityForResult(intent, 25);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		int imageType = 0;// 1: image, 2: video
		if (resultCode == RESULT_OK) {
			try {
				String path = null;
				switch(requestCode) {
				case 21:
					if (AppInfo.isPreGingerbread()) {
						if (cameraUri != null) {
							path = cameraUri.getPath();
							imageType = 1;
						} else {
							cancelResult();
							return;
						}
					} else {
						if(intent != null) {
							ArrayList<String> filterList= null;
							// The camera screen returns the media type (default 1), an optional
							// list of filtered images, and a single path.
							imageType = intent.getIntExtra("com.torlaren.minhang.jia.Type", 1);
							filterList = intent.getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
							path = intent.getStringExtra("com.torlaren.minhang.jia.String");
							// A non-empty filter list goes to handleFilterList, and nothing after
							// the switch runs.
							if(filterList != null && filterList.size() > 0) {
								handleFilterList(filterList);		
								return;
							} else if(path != null && new File(path).exists()){
								// Modes 0, 1 and 10 accept only images; a video throws here, and
								// the catch below cancels the result.
								if(imageType != 1 && (chooseMode == 0
										|| chooseMode == 1
										|| chooseMode == 10)) {
									throw new RuntimeException("Type is video for cover and icon, impossible!");
								}
							} else {
								cancelResult();
								return;
							}
						} else {
							cancelResult();
							return;
						}
					}
					break;
				case 22:	
					// A missing intent or data Uri shows a load error and cancels.
					if (intent == null || intent.getData() == null) {
						Toast.makeText(this, R.string.image_load_error_open_failure, Toast.LENGTH_LONG).show();
						cancelResult();
						return;
					}
					if(isVideo)
						imageType = 2;
					else
						imageType = 1;
					path = intent.getData().getPath();
					streamUri = intent.getData();
					Uri uri = streamUri;
					// Asks MediaStore for the file path behind the content Uri; if the query
					// fails, the path stays as the Uri's own path.
					String[] filePathColumn={MediaStore.Images.Media.DATA};
		        	try {
		        		Cursor cursor=getContentResolver().query(uri, filePathColumn, null, null, null);
		        		int columnIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        		cursor.moveToFirst();
		        		path=cursor.getString(columnIndex);        		
		        	}catch(Exception e) {
		        	}
					// A path that is not an existing file is cleared, and crop and filter then
					// fall back to streamUri.
					if(path != null) {
						File imageFile = new File(path);
						if(imageFile == null || !imageFile.exists()) {
							path = null;
						}
					}
					break;
				case 23:
					// Request 23 returns type 10 with the returned string straight away.
					String videoUri = intent.getStringExtra("com.torlaren.minhang.jia.String");
					finishWithTypeAndPath(10, videoUri);
					break;			
				}
				// Picker results always continue; camera results continue only with a path or a
				// stream Uri.
				if(requestCode == 22 || (requestCode == 21 && (path != null || streamUri != null))) {
					if (chooseMode == 30) {
						startFilter(requestCode, path);
					} else if(chooseMode == 31){
						File file = new File(path); 
						// 5*1024*1024 is 5,242,880 bytes, so a 6 MB file shows the size toast and
						// cancels.
						if(file.length() > 5*1024*1024) {
							Toast.makeText(this, R.string.upload_five_mb, Toast.LENGTH_LONG).show();
							cancelResult();
						}else {
							if(resultFlag) {
								processFilePath(path ,true);
							} else {
								finishWithPathAndFlag(path ,true);
							}
						}
					} else if(chooseMode == 20 || chooseMode == 40) {
						// In modes 20 and 40 a video gets the same 5 MB check as mode 31, while an
						// image is returned at once as ImageEntry JSON with the flag set to false.
						if(imageType == 2) {
							File file = new File(path);
							if(file.length() > 5*1024*1024) {
								Toast.makeText(this, R.string.upload_five_mb, Toast.LENGTH_LONG).show();
								cancelResult();
							}else {
								if(resultFlag) {
									processFilePath(path ,true);
								} else {
									finishWithPathAndFlag(path, true);
								}
							}															
						} else if(imageType == 1) {
							ImageEntry entry = new ImageEntry();
							// The entry has id -1, filter index 0 and no rotation, and its
							// original and actual paths are the same file.
							entry.id = -1;
							entry.filterIndex = 0;
							entry.rotation = 0;
							entry.originalPath = path;
							entry.actualPath = path;
							finishWithPathAndFlag(entry.toJson(), false);
						}	
					} else {
						// Every other mode, such as 0, 1 and 10, goes through cropping.
						startCrop(requestCode, path);
					}
				}
				else if(requestCode == 24 || requestCode == 25) {
					// Crop returns through finishWithPath with chooseMode as the type, while
					// filter goes through the resultFlag choice with the flag set to false.
					String filePath = intent.getStringExtra("com.torlaren.minhang.jia.String");
					if (requestCode == 24) {
						finishWithPath(filePath);
					} else {
						if (resultFlag) {
							processFilePath(filePath, false);
						} else {
							finishWithPathAndFlag(filePath, false);
						}
					}

				}
			} catch(Exception e) {
				// Any exception thrown while handling a result, including the video-in-image-mode
				// check, ends in a cancelled result.
				cancelResult();
			}
		} else {
			if(requestCode == 21 || requestCode == 22 || requestCode == 23) {
				cancelResult();
			} else if(requestCode == 24 || requestCode == 25) {
				if(intent == null) {
					cancelResult();
					return;
				}
				// When crop or filter is backed out of, the source code in their returned intent
				// decides what reopens: 21 restarts the camera and 22 reopens the picker (video in
				// mode 31); a missing code cancels.
				int source = intent.getIntExtra("image_source", -1);
				if(source == -1) {
					cancelResult();
				} else {
					switch(source) {
					case 21:
						startCamera();
						break;
					case 22:
						if (chooseMode == 30) {
							pickImage();
						} else if (chooseMode == 31) {
							pickVideo();
						} else {
							pickImage();
						}
						break;
					default:
						cancelResult();
						break;
					}
				}
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void showChooser(int type) {
		// Stored before branching so that later dialog callbacks and results see the mode.
		chooseMode = type;
		switch (chooseMode) {
		case 0:
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View portraitView = layoutInflater.inflate(R.layout.global_sqaure_message_dialog, null);
			final AlertDialog portraitDialog = new AlertDialog.Builder(this).create();
			portraitDialog.show();
			portraitDialog.setCancelable(true);
			portraitDialog.setOnCancelListener(new ImageChooseCancelListener(this));
			// The content is replaced after show(), when the AlertDialog has already installed its
			// own layout.
			portraitDialog.getWindow().setContentView(portraitView);
			// The list items come from buildChooserItems; in mode 0 clicks go to
			// ImageChooseMenuListener, and in mode 1 to ImageChooseSourceListener.
			SimpleAdapter imageChooseItemAdapter = new SimpleAdapter(this, buildChooserItems(), R.layout.image_choose_item, new String[] { "title" }, new int[] { R.id.image_choose_item_title });
			TextView portraitTitle = (TextView) portraitView.findViewById(R.id.square_message_title);
			portraitTitle.setText(R.string.app_choose_image);
			ListView portraitList = (ListView) portraitView.findViewById(R.id.square_message_list);
			portraitList.setAdapter(imageChooseItemAdapter);
			portraitList.setOnItemClickListener(new ImageChooseMenuListener(this, portraitDialog));
			break;
		case 1:
			LayoutInflater layoutInflater1 = LayoutInflater.from(this);
			View bgChooseView = layoutInflater1.inflate(R.layout.global_sqaure_message_dialog, null);
			final AlertDialog bgDialog = new AlertDialog.Builder(this).create();
			bgDialog.show();
			bgDialog.setCancelable(true);
			bgDialog.setOnCancelListener(new ImageChooseCancelListener(this));
			bgDialog.getWindow().setContentView(bgChooseView);
			SimpleAdapter imageChooseBgItemAdapter = new SimpleAdapter(this, buildChooserItems(), R.layout.image_choose_item, new String[] { "title" }, new int[] { R.id.image_choose_item_title });
			TextView bgTitle = (TextView) bgChooseView.findViewById(R.id.square_message_title);
			bgTitle.setText(R.string.profile_change_profile_bg);
			ListView bgList = (ListView) bgChooseView.findViewById(R.id.square_message_list);
			bgList.setAdapter(imageChooseBgItemAdapter);
			bgList.setOnItemClickListener(new ImageChooseSourceListener(this, bgDialog));
			break;
		case 20: {
			// Same zero-to-8 rule as startCamera. On old platforms, a flag with bit 8 set
			// shows dialog 20; otherwise the camera opens directly.
			int status_camera_type = cameraFlag;
			if(status_camera_type == 0) {
				status_camera_type |= 8;
			}
			// On newer platforms the adjusted flag goes straight to openCamera, with no dialog.
			if (AppInfo.isPreGingerbread()) {
				if ((status_camera_type & 8) != 8) {
					startCamera();
				} else {
					showDialogSafely(20);
				}
			} else {
				openCamera(status_camera_type, lengthLimit);
			}
			break;
		}
		case 30:
			pickImage();
			break;
		case 31:
			pickVideo();
			break;
		case 40: {
			if (AppInfo.isPreGingerbread()) {
				if(StorageDirs.isMounted()) {
					final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraUri = DownloadedImageCache.getImageDirName().newTempUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); 
					startActivityForResult(intent, 21);	
				} else {
					toast.show(R.string.app_sdcard_out, Toast.LENGTH_SHORT);
				}
			} else {
				// A cameraFlag of 22 is sent as 0, and any other value is sent unchanged; 22
				// becomes 0 while 4 stays 4.
				openCamera(cameraFlag != 22 ? cameraFlag : 0, lengthLimit);
			}
			break;
		}
		default: {
			break;
		}
		}
		
	}
	/**
	 * Each map's title value fills image_choose_item_title through the SimpleAdapter, and the list
	 * order sets the item positions that the click listeners receive.
	 */
	private List buildChooserItems() {
		List items = new ArrayList();	
		HashMap camera = new HashMap();
		camera.put("title", "\u62cd\u7167\u4e0a\u4f20");
		items.add(camera);
		HashMap localalbum = new HashMap();
		localalbum.put("title", "\u624b\u673a\u76f8\u518c");
		HashMap novalue = new HashMap();
		novalue.put("title", "\u4e0d\u60f3\u8bbe\u7f6e");
		items.add(localalbum);
		return items;
	}
	
	private void processFilePath(String path, boolean flag) {
		
	}
	private void handleFilterList(ArrayList<String> filterList) {
		
	}
	/**
	 * Uses the type it is given, unlike finishWithPath and finishWithPathAndFlag, which both send
	 * chooseMode as the type.
	 */
	private void finishWithTypeAndPath(int type, String path) {
		Intent intent = new Intent();
		intent.putExtra("com.torlaren.minhang.jia.Type", type);
		intent.putExtra("com.torlaren.minhang.jia.String", path);
		setResult(RESULT_OK, intent);
		finish();
	}
	private void finishWithPath(String path) {
		Intent intent = new Intent();
		intent.putExtra("com.torlaren.minhang.jia.Type", chooseMode);
		intent.putExtra("com.torlaren.minhang.jia.String", path);
		setResult(RESULT_OK, intent);
		finish();
	}
	private void finishWithPathAndFlag(String path, boolean boolValue) {
		Intent intent = new Intent();
		intent.putExtra("com.torlaren.minhang.jia.Type", chooseMode);
		intent.putExtra("com.torlaren.minhang.jia.String", path);
		intent.putExtra("com.torlaren.minhang.jia.flag", boolValue);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Sets a cancelled result with no data and closes.
	 */
	final void cancelResult() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
