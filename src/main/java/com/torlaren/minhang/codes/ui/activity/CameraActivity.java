/*
 * Runs a full-screen camera screen that takes photos or records short videos with the
 * android.hardware.Camera and MediaRecorder APIs, then hands the captured file's path to
 * AfterCameraActivity and relays that screen's result to its own caller. onCreate decodes the
 * launch flag into captureType, recordState, camera facing and gallery availability; onResume
 * binds the views; the SurfaceHolder callbacks open the camera, size the preview through
 * configureParameters and start it. recordState selects photo mode (stateReady) or video mode
 * (stateRecording), while isRecording marks a running MediaRecorder session, and updateControls
 * derives the controls' visibility from these plus captureType. surfaceDestroyed and
 * restartPreview stop the recorder before releasing the shared camera.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.UiHandler;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.BitmapFilter.FiltersController;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declares API 9 for the build; onCreate also finishes at runtime below Gingerbread. The activity
 * is its own SurfaceHolder callback and the click listener for the back, flash, switch and gallery
 * buttons.
 */
@TargetApi(9)
public class CameraActivity extends BaseActivity implements Callback, OnClickListener {

	/**
	 * Upper bound on picture width used by pickPictureSize; it is static, so once
	 * restartAfterCapture lowers it to 760 the smaller cap stays for every later instance in the
	 * same process.
	 */
	private static int maxPictureWidth = 1024;
	/**
	 * Fallback preview size for configureParameters when no supported size is picked;
	 * prepareRecorder overwrites both with the real preview size before each recording.
	 */
	public static int previewWidth = 320;
	public static int previewHeight = 240;
	/**
	 * Created or reset in prepareRecorder, and released and nulled by stopRecording.
	 */
	private MediaRecorder mediaRecorder;
	Camera camera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * stateReady is photo mode and stateRecording is video mode whether or not a recording runs
	 * (isRecording tracks that); stateIdle is the zero value that the surface callbacks promote to
	 * one of the other two.
	 */
	private final int stateIdle = 0;
	private final int stateReady = 1;
	private final int stateRecording = 2;
	/**
	 * Singleton that supplies the temporary output path for each recording.
	 */
	private final VideoCache fileStorage = VideoCache.getInstance();
	int recordState;
	/**
	 * Launch option that applyLengthLimit turns into maxFileSize and maxDurationSeconds; it is
	 * saved across recreation.
	 */
	private int lengthLimit;
	/**
	 * Seconds a recording may last; seeds countdown on resume and after each finished or restarted
	 * recording.
	 */
	int maxDurationSeconds;
	/** Used to track file size limit */
	private long maxFileSize;
	/**
	 * Read by finishWithPhoto and passed on with type 1, so it must be set before that method
	 * runs.
	 */
	File videoFile;
	private Button backButton;
	/**
	 * True when flag bit 8 is set; galleryButton is bound and touched only then.
	 */
	private boolean fromGallery = false;
	private ImageView photoButton;
	private ImageView videoButton;
	private RelativeLayout modeSwitchLayout;
	/**
	 * Holds a CameraInfo facing constant, passed to cameraHelper.openCamera and flipped by
	 * switchCamera.
	 */
	int cameraId;
	ImageView modeIcon;
	/**
	 * Seconds left in the current recording, shown in timerText.
	 */
	int countdown;
	TextView timerText;
	ImageView recordIndicator;
	/**
	 * True only between a successful mediaRecorder.start() and the next stopRecording or
	 * releaseCamera.
	 */
	boolean isRecording = false;
	/**
	 * Tracks whether startPreview has run on the current camera, so startPreviewIfNeeded never
	 * starts it twice and stopPreview only runs on a live preview.
	 */
	private boolean previewStarted = false;
	/**
	 * Latest surface size from surfaceChanged; configureParameters reshapes these fields in place
	 * to the picture aspect ratio.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a camera feature, or below API 9, the activity finishes before any layout is
		// set, so none of the later fields or views are initialized.
		if (!hasCameraFeature()) {
			finish();
		} else if (AppInfo.getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
			finish();
		} else {
			// Window features must be requested before setContentView, otherwise
			// requestWindowFeature throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			setContentView(R.layout.act_camera_layout);
			final Bundle extras = getIntent().getExtras();
			// Without extras the flag stays 0 (photo and video, back camera, no gallery) and the
			// length limit defaults to 2.
			int flag = 0;
			if (extras != null) {
				flag = extras.getInt("com.torlaren.minhang.jia.flag");
				lengthLimit = extras
						.getInt("com.torlaren.minhang.camera_activity.length_limitation",
								2);
			} else {
				lengthLimit = 2;
			}
			applyLengthLimit(lengthLimit);
			// A flag of exactly 22 is treated as no flags at all.
			if (flag == 22) {
				flag = 0x000000;
			}
			// flag bits: 1 front camera, 2 photo only, 4 video only, 8 gallery button
			if (AppInfo.isGingerbreadOrNewer()
					&& (flag & 2) == 0) {
				if ((flag & 4) != 0) {
					captureType = 2;
				} else {
					captureType = 0;
				}
			} else {
				captureType = 1;
			}
			// Video-only capture opens in video mode, every other type in photo mode. Example:
			// flag 4 leaves bit 2 clear and sets bit 4, giving captureType 2 and stateRecording;
			// flag 6 has bit 2 set and gives captureType 1; flag 0 gives captureType 0 in photo
			// mode.
			if (captureType == 2) {
				recordState = stateRecording;
			} else {
				recordState = stateReady;
			}
			cameraId = (flag & 1) != 0 ? CameraInfo.CAMERA_FACING_FRONT
					: CameraInfo.CAMERA_FACING_BACK;
			fromGallery = ((flag & 8) != 0) ? true
					: false;
			cameraHelper = new CameraSelector();
			// The listener is enabled only when the device can report orientation; onDestroy
			// disables it.
			orientationListener = new CameraOrientationListener(this, this);
			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}

		}
	}

	/**
	 * Source of the result in onActivityResult: 0 reads path and type from AfterCameraActivity's
	 * extras, any other value reads a content URI and becomes the returned type.
	 */
	private int chooseType = 0;
	/**
	 * Every lengthLimit value yields the same limits: 5 × 1024 × 1024 = 5,242,880 bytes and 30
	 * seconds.
	 */
	private void applyLengthLimit(final int lengthLimit) {
		switch (lengthLimit) {
			case 1:
				maxFileSize = (1024 * 1024 * 5);
				maxDurationSeconds = 30;
				break;
			default:
				maxFileSize = (1024 * 1024 * 5);
				maxDurationSeconds = 30;
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Views are looked up and listeners bound on every resume, so fields such as videoButton
		// stay null until the first onResume.
		initViews();
	}

	@Override
	public void onDestroy() {
		// Null when onCreate finished early without creating it.
		if (orientationListener != null) {
			orientationListener.disable();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Keys match onRestoreInstanceState so mode, facing, gallery option and length limit
		// survive recreation.
		if (outState != null) {
			outState.putInt("bundle-saved-current-camera", cameraId);
			outState.putInt("bundle-saved-current-choose-type",
					chooseType);
			outState.putInt("bundle-saved-current-type", captureType);
			outState.putInt("bundle-saved-current-state", recordState);
			outState.putBoolean("bundle-saved-from-gallery",
					fromGallery);
			outState.putInt("bundle-saved-length_limitation",
					lengthLimit);
		}
	}

	// 0: photo and video, 1: photo only, 2: video only
	private int captureType;

	@Override
	public void onRestoreInstanceState(final Bundle outState) {
		if (outState != null) {
			// Missing keys fall back to 1, meaning the front camera (CAMERA_FACING_FRONT),
			// photo-only capture and photo mode, plus a gallery button and length limit 2.
			cameraId = outState.getInt("bundle-saved-current-camera",
					1);
			chooseType = outState.getInt(
					"bundle-saved-current-choose-type",
					1);
			captureType = outState.getInt(
					"bundle-saved-current-type",
					1);
			recordState = outState.getInt(
					"bundle-saved-current-state",
					1);
			fromGallery = outState.getBoolean(
					"bundle-saved-from-gallery", true);
			lengthLimit = outState.getInt(
					"bundle-saved-length_limitation",
					2);
			// The limits are derived again because maxFileSize and maxDurationSeconds themselves
			// are not saved.
			applyLengthLimit(lengthLimit);
		}
	}

	private ImageView galleryButton;
	private ImageView switchCameraButton;
	private ImageView flashButton;
	/**
	 * One matrix and one pivot per icon, so each image rotates about its own centre without
	 * affecting the others.
	 */
	private final Matrix shutterMatrix = new Matrix();
	private final Matrix galleryMatrix = new Matrix();
	private final Matrix switchMatrix = new Matrix();
	private final Matrix leftModeMatrix = new Matrix();
	private final Matrix rightModeMatrix = new Matrix();
	private final Matrix flashMatrix = new Matrix();
	private CameraOrientationListener orientationListener;
	/**
	 * Added to the back camera orientation and subtracted from the front one when prepareRecorder
	 * sets the orientation hint.
	 */
	int orientationOffset = 0;
	int extraCounterA = 0;
	int extraCounterB = 0;
	/**
	 * Display rotation in degrees from readDisplayRotation, passed to the camera helper when
	 * opening the camera.
	 */
	private int displayRotation = 0;
	CameraSelector cameraHelper = new CameraSelector();
	boolean captureInProgress = false;
	boolean startingRecording = false;
	boolean stopRequested = false;
	/**
	 * Mirrors the camera flash mode for the toggle; configureParameters and onClick keep it in
	 * step with the icon.
	 */
	private boolean flashOff = false;
	private ImageView leftModeImage;
	private ImageView rightModeImage;

	private final FocusPoint shutterPivot = new FocusPoint(this);
	private final FocusPoint galleryPivot = new FocusPoint(this);
	private final FocusPoint switchPivot = new FocusPoint(this);
	private final FocusPoint leftModePivot = new FocusPoint(this);
	private final FocusPoint rightModePivot = new FocusPoint(this);
	private final FocusPoint flashPivot = new FocusPoint(this);
	/**
	 * Zero until the first rotateIcons call captures the pivots; the icons must be laid out by
	 * then, since getWidth returns 0 before layout.
	 */
	private int layoutInitCount = 0;
	final PictureCallback pictureCallback = new CameraPictureCallback(
			this);
	private final FiltersController filtersController = new FiltersController();
	private int spareCounter = 0;

	/**
	 * Rotates the control icons to follow the device orientation.
	 * 
	 * @param rotation
	 */
	void rotateIcons(final int rotation) {
		// Pivots are read only once; each icon is touched only under the same condition that made
		// initViews bind it.
		if (layoutInitCount == 0) {
			photoButton.setScaleType(ScaleType.MATRIX);
			if (fromGallery) {
				galleryButton.setScaleType(ScaleType.MATRIX);
				galleryPivot.pointX = galleryButton.getWidth() / 2;
				galleryPivot.pointY = galleryButton.getHeight() / 2;
			}
			if (cameraHelper.isFrontSupported()) {
				switchCameraButton.setScaleType(ScaleType.MATRIX);
			}
			flashButton.setScaleType(ScaleType.MATRIX);
			flashPivot.pointX = flashButton.getWidth() / 2;
			flashPivot.pointY = flashButton.getHeight() / 2;
			if (captureType == 0) {
				leftModeImage.setScaleType(ScaleType.MATRIX);
				rightModeImage.setScaleType(ScaleType.MATRIX);
				leftModePivot.pointX = leftModeImage.getWidth() / 2;
				leftModePivot.pointY = leftModeImage.getHeight() / 2;
				rightModePivot.pointX = rightModeImage.getWidth() / 2;
				rightModePivot.pointY = rightModeImage.getHeight() / 2;
			}
			shutterPivot.pointX = photoButton.getWidth() / 2;
			shutterPivot.pointY = photoButton.getHeight() / 2;
			if (cameraHelper.isFrontSupported()) {
				switchPivot.pointX = switchCameraButton.getWidth() / 2;
				switchPivot.pointY = switchCameraButton.getHeight() / 2;
			}
			layoutInitCount++;
		}
		// Rotating by 360 - rotation turns each icon against the device so it stays upright; for a
		// rotation of 90 the icons turn 270 degrees about their centres.
		shutterMatrix.setRotate(360 - rotation, shutterPivot.pointX,
				shutterPivot.pointY);
		photoButton.setImageMatrix(shutterMatrix);
		if (cameraHelper.isFrontSupported()) {
			switchMatrix.setRotate(360 - rotation, switchPivot.pointX,
					switchPivot.pointY);
			switchCameraButton.setImageMatrix(switchMatrix);
		}
		if (fromGallery) {
			galleryMatrix.setRotate(360 - rotation, galleryPivot.pointX,
					galleryPivot.pointY);
			galleryButton.setImageMatrix(galleryMatrix);
		}
		if (captureType == 0) {
			leftModeMatrix.setRotate(360 - rotation, leftModePivot.pointX,
					leftModePivot.pointY);
			rightModeMatrix.setRotate(360 - rotation, rightModePivot.pointX,
					rightModePivot.pointY);
			leftModeImage.setImageMatrix(leftModeMatrix);
			rightModeImage.setImageMatrix(rightModeMatrix);
		}
		// The flash pivot is captured every time, but the icon is only rotated when the camera
		// supports flash.
		if (cameraHelper.isFlashSupported()) {
			flashMatrix.setRotate(360 - rotation, flashPivot.pointX,
					flashPivot.pointY);
			flashButton.setImageMatrix(flashMatrix);
		}
	}

	/** Binds the preview views and their listeners. */
	private void initViews() {
		// A new resume clears a stop request left by finishWithVideo.
		stopRequested = false;
		videoButton = (ImageView) findViewById(R.id.camera_preview_takephoto1);
		// The record button (shown in video mode) starts and stops recording.
		videoButton.setOnClickListener(new CaptureModeClickListener(this));
		surfaceView = (SurfaceView) findViewById(R.id.camera_surface);
		surfaceView.setOnClickListener(new CameraFocusClickListener(this));
		// Kept so configureParameters can resize the surface view to the chosen preview size.
		previewLayoutParams = surfaceView.getLayoutParams();
		final SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Push buffers are required for camera preview surfaces before API 11; later versions set
		// the type automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder = holder;
		backButton = (Button) findViewById(R.id.activity_header_back_button2);
		backButton.setOnClickListener(this);
		photoButton = (ImageView) findViewById(R.id.camera_preview_photomode1);
		// The shutter (shown in photo mode) takes the picture.
		photoButton.setOnClickListener(new TakePictureClickListener(this));
		if (fromGallery) {
			galleryButton = (ImageView) findViewById(R.id.camera_preview_gallery1);
			galleryButton.setOnClickListener(this);
		}
		if (captureType == 0) {
			modeSwitchLayout = (RelativeLayout) findViewById(R.id.camera_preview_photoswitch1);
			modeIcon = (ImageView) findViewById(R.id.camera_preview_modeicon1);
			modeSwitchLayout.setOnClickListener(new CameraSwitchClickListener(
					this));
			leftModeImage = (ImageView) findViewById(R.id.camera_preview_capturevideo1);
			rightModeImage = (ImageView) findViewById(R.id.camera_preview_capturephoto1);
		}
		if (cameraHelper.isFrontSupported()) {
			switchCameraButton = (ImageView) findViewById(R.id.camera_preview_switchcamera1);
			switchCameraButton.setOnClickListener(this);
			switchCameraButton.setVisibility(View.VISIBLE);
		}
		// The countdown restarts at the full duration on each resume.
		countdown = maxDurationSeconds;
		timerText = (TextView) findViewById(R.id.camera_preview_timer1);
		timerText.setText(String.valueOf(countdown));
		recordIndicator = (ImageView) findViewById(R.id.camera_preview_icon1);
		flashButton = (ImageView) findViewById(R.id.camera_preview_flash1);
		flashButton.setOnClickListener(this);
		// updateControls runs last because it touches every view bound above.
		readDisplayRotation();
		updateControls();
	}
	
	private void readDisplayRotation() {
		// Maps the display's Surface rotation constant to degrees, e.g. ROTATION_270 becomes 270;
		// any other value counts as 0.
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				displayRotation = 90;
				break;
			case Surface.ROTATION_180:
				displayRotation = 180;
				break;
			case Surface.ROTATION_270:
				displayRotation = 270;
				break;
			default:
				displayRotation = 0;
				break;
		}
	}

	final void updateControls() {
		// Photo mode shows the shutter; video mode shows the record button with a stop icon while
		// recording and a start icon otherwise. stateIdle changes neither.
		if (recordState == stateReady) {
			videoButton.setVisibility(View.GONE);
			photoButton.setVisibility(View.VISIBLE);
		} else if (recordState == stateRecording) {
			videoButton.setVisibility(View.VISIBLE);
			photoButton.setVisibility(View.GONE);
			if (isRecording) {
				videoButton.setImageResource(R.drawable.ic_control_stop);
			} else {
				videoButton.setImageResource(R.drawable.ic_control_start);
			}
		}
		backButton.setVisibility(View.VISIBLE);
		// The gallery button is offered only in photo mode and never for video-only capture.
		if (fromGallery) {
			if (captureType == 2
					|| recordState == stateRecording) {
				galleryButton.setVisibility(View.GONE);
			} else {
				galleryButton.setVisibility(View.VISIBLE);
			}
		}
		if (cameraHelper.isFrontSupported()) {
			// Hidden while a recording runs, so switchCamera, which releases the camera, cannot be
			// reached through this button mid-recording.
			if (recordState == stateRecording && isRecording) {
				switchCameraButton.setVisibility(View.GONE);
			} else {
				switchCameraButton.setVisibility(View.VISIBLE);
			}
		}
		// Flash is offered only in photo mode on cameras that support it.
		if (cameraHelper.isFlashSupported() && recordState == stateReady) {
			flashButton.setVisibility(View.VISIBLE);
		} else {
			flashButton.setVisibility(View.GONE);
		}
		if (isRecording) {
			timerText.setVisibility(View.VISIBLE);
		} else {
			timerText.setVisibility(View.GONE);
		}
		// The mode icon shows video while in photo mode and photo while in video mode.
		if (captureType == 0) {
			final int icon_resoure_id = (recordState == stateReady) ? R.drawable.ic_modeswitch_video
					: R.drawable.ic_modeswitch_photo;
			modeIcon.setImageResource(icon_resoure_id);
			modeSwitchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * releaseCamera and surfaceChanged clear the flag when they stop the preview, which lets the
	 * next call start it again.
	 */
	private void startPreviewIfNeeded(final Camera camera) {
		if (!previewStarted) {
			camera.startPreview();
			previewStarted = true;
		}
	}
	
	/**
	 * Ensures a running preview first, as Camera.takePicture fails without one; any failure is
	 * reported and shown as a short toast instead of propagating.
	 */
	void capturePicture(final Camera camera,
			final ShutterCallback shutter,
			final PictureCallback raw,
			final PictureCallback jpeg) {
		try {
			startPreviewIfNeeded(camera);
			camera.takePicture(shutter, raw,
					jpeg);
		} catch (final Exception e) {
			CrashReporter.reportException("[UM_ERROR]: ", "Camera",
					e);
			toast.show(R.string.camera_take_pic_fail, Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format,
			final int width, final int height) {
		// Ignores callbacks without a usable surface.
		if (surfaceHolder == null || surfaceHolder.getSurface() == null) {
			return;
		}
		// The preview is stopped before parameters change, since the preview size should not
		// change while a preview is running.
		if (previewStarted) {
			camera.stopPreview();
			previewStarted = false;
		}
		this.surfaceHolder = surfaceHolder;
		// The new size feeds configureParameters, which picks a preview size of matching aspect
		// ratio.
		surfaceWidth = width;
		surfaceHeight = height;
		try {
			configureParameters();
			camera.setPreviewDisplay(this.surfaceHolder);
			startPreviewIfNeeded(camera);
			// Only a still-idle state is promoted: video-only capture to stateRecording, others to
			// stateReady.
			if (recordState == stateIdle) {
				if (captureType == 2) {
					recordState = stateRecording;
				} else {
					recordState = stateReady;
				}
			}

		} catch (final IOException e) {
			// Failures are only logged; when they occur before startPreviewIfNeeded the preview
			// stays stopped.
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		// Opens the camera only if none is held, so a recreated surface reuses a camera that is
		// still open.
		if (camera == null) {
			try {
				// Open failures are swallowed here and handled by the null check below, which
				// shows a toast and finishes the activity.
				camera = cameraHelper.openCamera(cameraId, displayRotation);
			} catch (final Exception e) {
			}
			if (camera == null) {
				Toast.makeText(this, R.string.camera_unavaible,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// The error callback is attached before the preview starts so errors during
				// preview reach CameraErrorCallback.
				camera.setErrorCallback(new CameraErrorCallback(this));
				try {
					camera.setPreviewDisplay(this.surfaceHolder);
					startPreviewIfNeeded(camera);
					if (recordState == stateIdle) {
						if (captureType == 2) {
							recordState = stateRecording;
						} else {
							recordState = stateReady;
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
		// The recorder must stop before the camera it uses is released; both calls do nothing when
		// nothing is held.
		stopRecording();
		releaseCamera();
	}

	final void onIdleReset() {
	}

	final void restartPreview() {
		// Tears everything down and reopens the camera from scratch, then resets the countdown so
		// the next recording gets the full duration.
		stopRecording();
		releaseCamera();
		openCameraPreview();
		countdown = maxDurationSeconds;
	}

	private int getVideoFrameRate() {
		// Frame rate comes from the low-quality camcorder profile, while bit rate and codec look
		// at the high-quality one first.
		final CamcorderProfile profile = CamcorderProfile
				.get(CamcorderProfile.QUALITY_LOW);
		return profile.videoFrameRate;
	}

	/**
	 * Prefers the high profile's encoder when it is H.264 or MPEG-4 SP, otherwise the low
	 * profile's when it is H.264, H.263 or MPEG-4 SP; if neither fits it returns 0, which is
	 * MediaRecorder.VideoEncoder.DEFAULT.
	 */
	private int getVideoCodec() {
		int codec = 0;
		final CamcorderProfile hprofile = CamcorderProfile
				.get(CamcorderProfile.QUALITY_HIGH);
		if (hprofile.videoCodec == MediaRecorder.VideoEncoder.H264
				|| hprofile.videoCodec == MediaRecorder.VideoEncoder.MPEG_4_SP) {
			LogUtils.v(" " + hprofile.videoCodec);
			codec = hprofile.videoCodec;
		} else {
			final CamcorderProfile profile = CamcorderProfile
					.get(CamcorderProfile.QUALITY_LOW);
			if (profile.videoCodec == MediaRecorder.VideoEncoder.H264
					|| profile.videoCodec == MediaRecorder.VideoEncoder.H263
					|| profile.videoCodec == MediaRecorder.VideoEncoder.MPEG_4_SP) {
				LogUtils.v(" " + profile.videoCodec);
				codec = profile.videoCodec;
			}
		}
		return codec;
	}

	/**
	 * Returns the smaller of the high profile bit rate and 2,000,000; e.g. 12,000,000 becomes
	 * 2,000,000 while 1,500,000 passes unchanged.
	 */
	private int getVideoBitRate() {
		final CamcorderProfile profile = CamcorderProfile
				.get(CamcorderProfile.QUALITY_HIGH);
		LogUtils.v("" + profile.videoBitRate);
		// capped at 2 Mbps
		return profile.videoBitRate < 2000000 ? profile.videoBitRate
				: 2000000;
	}

	/**
	 * Cached by the first configureParameters call on API 11 and later, otherwise null;
	 * prepareRecorder then records at the preview size.
	 */
	private List supportedVideoSizes;

	private void prepareRecorder() {
		try {
			// An existing recorder is reused after reset() returns it to its initial state;
			// otherwise a new one is created.
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			} else {
				mediaRecorder.reset();
			}

			// The preview size is read before the camera is handed to the recorder.
			final Size previewSize = camera.getParameters().getPreviewSize();
			// reconnect then unlock hands the camera to MediaRecorder; setCamera must follow
			// unlock.
			camera.reconnect();
			camera.unlock();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs its sources before setOutputFormat, and encoders, size, frame
			// rate and output file after it, all before prepare(); reordering these calls throws
			// IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			// Camera.Size equality compares width and height, so contains finds a supported size
			// equal to the preview; otherwise the first supported video size is used. Example: a
			// 640x480 preview missing from the list records at the list's first entry.
			if (supportedVideoSizes != null) {
				if (supportedVideoSizes.contains(camera.new Size(
						previewSize.width, previewSize.height))) {
					mediaRecorder
							.setVideoSize(previewSize.width, previewSize.height);
				} else {
					mediaRecorder
							.setVideoSize(
									((Size) supportedVideoSizes.get(0)).width,
									((Size) supportedVideoSizes.get(0)).height);
				}
			} else {
				mediaRecorder.setVideoSize(previewSize.width, previewSize.height);
			}
			// The static fields record the real preview size as the fallback for later
			// configureParameters calls.
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;
			final int bit_rate = getVideoBitRate();
			mediaRecorder.setVideoEncodingBitRate(bit_rate);
			final int frame_rate = getVideoFrameRate();
			mediaRecorder.setVideoFrameRate(frame_rate);
			mediaRecorder.setVideoEncoder(getVideoCodec());
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			// Each recording gets a fresh temp path, kept in outputPath for finishWithVideo.
			outputPath = fileStorage.getTempFilePath(null);
			mediaRecorder.setOutputFile(outputPath);
			mediaRecorder.setMaxFileSize(maxFileSize);
			// MediaRecorder enforces the size limit itself and reports it to
			// CameraRecorderInfoListener.
			mediaRecorder.setOnInfoListener(new CameraRecorderInfoListener(
					this));

			try {
				// Example: a back sensor at 90 with orientationOffset 90 gives (90 + 90) % 360 =
				// 180; a front sensor at 270 with offset 90 gives 270 - 90 = 180.
				final int rotation = cameraId == CameraInfo.CAMERA_FACING_BACK ? (CameraSelector
						.getCameraOrientation(CameraInfo.CAMERA_FACING_BACK) + orientationOffset)
						% 360
						: CameraSelector
								.getCameraOrientation(CameraInfo.CAMERA_FACING_FRONT)
								- orientationOffset;
				mediaRecorder.setOrientationHint(rotation);
			} catch (final SecurityException e) {
				// A SecurityException only skips the orientation hint; preparation continues.
				e.printStackTrace();
			}
			mediaRecorder.prepare();
			// Video mode is set only after prepare succeeds.
			recordState = stateRecording;
			LogUtils.d("media prepare");

		} catch (final IllegalStateException e) {
			// Preparation failures are not rethrown; calling start() on the unprepared recorder
			// then throws IllegalStateException, which startRecording catches.
			e.printStackTrace();
			Toast.makeText(this, R.string.camera_record_fail,
					Toast.LENGTH_LONG).show();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reapplies parameters and restarts the preview, and ends in stateRecording for video-only
	 * capture or stateReady otherwise, with the start icon.
	 */
	final void openCameraPreview() {
		try {
			if (camera == null) {
				// A freshly opened camera gets the error callback and lock() so this process owns
				// it before parameters are applied.
				camera = cameraHelper.openCamera(cameraId, displayRotation);
				camera.setErrorCallback(new CameraErrorCallback(this));
				camera.lock();
			}
			configureParameters();
			camera.setPreviewDisplay(surfaceHolder);
			startPreviewIfNeeded(camera);
			recordState = (captureType == 2) ? stateRecording : stateReady;
			videoButton.setImageResource(R.drawable.ic_control_start);
		} catch (final Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.camera_unavaible, Toast.LENGTH_LONG)
					.show();
		}
	}

	final void startRecording() {
		try {
			// startingRecording is true only while this call runs and is cleared after success or
			// failure.
			startingRecording = true;
			prepareRecorder();
			mediaRecorder.start();
			// isRecording and the timer start only after start() returns, so a failed start leaves
			// the not-recording UI in place.
			isRecording = true;
			startTimer();
			videoButton.setImageResource(R.drawable.ic_control_stop);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			Toast.makeText(this, R.string.camera_record_fail,
					Toast.LENGTH_LONG).show();
		}
		startingRecording = false;
	}

	final void finishWithVideo() {
		// Marks that a stop was asked for; initViews clears it on the next resume.
		stopRequested = true;
		if (mediaRecorder != null) {
			try {
				// Stopping the recorder finalizes the file at outputPath before
				// AfterCameraActivity receives it.
				stopRecording();
				releaseCamera();
			} catch (final IllegalStateException e) {
				Toast.makeText(this, R.string.camera_record_fail,
						Toast.LENGTH_LONG).show();
			} catch (final Exception e) {
				Toast.makeText(this, R.string.camera_record_fail,
						Toast.LENGTH_LONG).show();
			}
		}

		chooseType = 0;
		countdown = maxDurationSeconds;
		// Hands the recording over with type 2 under request code 22; chooseType 0 makes
		// onActivityResult read that screen's extras.
		final Intent intent = new Intent(this, AfterCameraActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", outputPath);
		intent.putExtra("com.torlaren.minhang.jia.Type",
				2);
		startActivityForResult(intent,
				22);
	}

	final void finishWithPhoto() {
		try {
			// Releases the camera, then forwards videoFile's path with type 1 under the same
			// request code; videoFile must be non-null here.
			releaseCamera();
		}catch (final IllegalStateException e) {
			Toast.makeText(this, R.string.camera_record_fail,
					Toast.LENGTH_LONG).show();
		}catch (final Exception e) {
			Toast.makeText(this, R.string.camera_record_fail,
					Toast.LENGTH_LONG).show();
		}
		captureInProgress = false;
		chooseType = 0;
		final Intent intent = new Intent(this, AfterCameraActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", videoFile.getAbsolutePath());
		intent.putExtra("com.torlaren.minhang.jia.Type",
				1);
		startActivityForResult(intent,
				22);
	}

	private void switchCamera() {
		// Toggles the facing, releases the current camera and reopens the preview on the other
		// one; updateControls then refreshes the buttons.
		if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
			cameraId = CameraInfo.CAMERA_FACING_FRONT;
		} else {
			cameraId = CameraInfo.CAMERA_FACING_BACK;
		}
		releaseCamera();
		openCameraPreview();
		updateControls();
	}

	@Override
	public void onClick(final View view) {
		// 监听返回和闪光动作
		switch (view.getId()) {
			case R.id.activity_header_back_button2:
				// Back only finishes once the state has left stateIdle.
				if (recordState == stateReady || recordState == stateRecording) {
					finish();
				}
				break;
			case R.id.camera_preview_flash1:
				// Flash toggles only in photo mode with an open camera; the icon and flashOff
				// change before setParameters, and a failure there is ignored.
				if (cameraHelper.isFlashSupported() && camera != null
						&& recordState == stateReady) {
					try {
						final Camera.Parameters parameters = camera
								.getParameters();
						if (flashOff) {
							parameters.setFlashMode(Parameters.FLASH_MODE_ON);
							flashButton
									.setImageResource(R.drawable.ic_flash_on);
							flashOff = false;
						} else {
							parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
							flashButton
									.setImageResource(R.drawable.ic_flash_off);
							flashOff = true;
						}
						camera.setParameters(parameters);
					} catch (final Exception e) {
					}
				}
				break;
		// 监听切换相机
			case R.id.camera_preview_switchcamera1:
				switchCamera();
				break;
		// 监听从相册选择
			case R.id.camera_preview_gallery1:
				openGallery();
				break;
			default:
				break;
		}
	}

	private void openGallery() {
		// The result comes back under request code 31 and onActivityResult forwards it unchanged.
		final Intent galleryIntent = new Intent(this, ImageSelectActivity.class);
		startActivityForResultWithTitleOrPic(galleryIntent,
				31, cameraTitle, pendingPicId);
	}

	final void restartAfterCapture() {
		// Lowers the picture-width cap to 760 and reapplies parameters so the next capture uses a
		// smaller picture size, then resumes the preview.
		captureInProgress = false;
		maxPictureWidth = 760;
		configureParameters();
		startPreviewIfNeeded(camera);
		Toast.makeText(this, R.string.camera_take_pic_too_large,
				Toast.LENGTH_LONG).show();
	}

	final void releaseCamera() {
		if (camera != null) {
			// lock() takes the camera back from any MediaRecorder before the preview stops;
			// without a started preview only release runs.
			if (previewStarted) {
				camera.lock();
				camera.stopPreview();

				previewStarted = false;
			}
			camera.release();
			// Nulling the field makes repeated calls harmless and lets surfaceCreated and
			// openCameraPreview open a camera again.
			camera = null;
			isRecording = false;
		}
	}

	@TargetApi(11)
	private void configureParameters() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// Video sizes are queried once; getSupportedVideoSizes exists only from API 11 and
			// returns null when video sizes follow the preview sizes.
			if (supportedVideoSizes == null) {
				if (AppInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
					supportedVideoSizes = parameters.getSupportedVideoSizes();
				}
			}
			// A null pick keeps the current picture size; size is then reread so later steps use
			// the size the camera will actually apply.
			Camera.Size size = pickPictureSize();
			if (size != null) {
				parameters.setPictureSize(size.width, size.height);
			}
			size = parameters.getPictureSize();
			final List<Integer> fpsList = parameters
					.getSupportedPreviewFrameRates();
			// Picks the highest rate from an ordered list: if the first entry beats the second the
			// list is descending and the first wins, otherwise the last wins. Example: [30, 15]
			// gives 30, [15, 24, 30] gives 30. Lists of zero or one entry are left alone.
			if (fpsList != null && fpsList.size() > 1) {
				final int fpsLow = fpsList.get(0);
				final int fpsHigh = fpsList.get(1);
				if (fpsLow - fpsHigh > 0) {
					parameters.setPreviewFrameRate(fpsList.get(0));
				} else {
					parameters.setPreviewFrameRate(fpsList
							.get(fpsList.size() - 1));
				}

			}
			LogUtils.d("width " + String.valueOf(size.width) + " height "
					+ String.valueOf(size.height));
			// Fits the surface to the picture aspect ratio. Example: a 1024x768 picture on a
			// 720x1280 portrait surface sets surfaceHeight to 1024 / 768 × 720 = 960; on a
			// 1280x720 landscape surface surfaceWidth becomes 768 / 1024 × 720 = 540.
			if (surfaceWidth > surfaceHeight) {
				surfaceWidth = (int) ((double) size.height
						/ (double) size.width * surfaceHeight);
			} else {
				surfaceHeight = (int) ((double) size.width
						/ (double) size.height * surfaceWidth);
			}
			// Skipped until surfaceChanged has supplied a non-zero size.
			if (surfaceWidth != 0 && surfaceHeight != 0) {
				List<Size> previeSizes = parameters.getSupportedPreviewSizes();
				// Camera sizes are landscape, so surface width and height are passed swapped; an
				// exact fit is used only for widths up to 640, then pickPreviewSize's closest
				// ratio, then the static fallback. Example: a 720x960 surface has width 720 > 640,
				// so pickPreviewSize(960, 720) decides.
				if (surfaceWidth <= 640
						&& previeSizes
								.contains(camera.new Size(surfaceHeight, surfaceWidth))) {
					parameters.setPreviewSize(surfaceHeight, surfaceWidth);
					previewLayoutParams.width = surfaceWidth;
					previewLayoutParams.height = surfaceHeight;
					LogUtils.d("preView size " + String.valueOf(surfaceHeight)
							+ " " + String.valueOf(surfaceWidth));
				} else {
					size = pickPreviewSize(surfaceHeight, surfaceWidth);
					if (size != null) {
						parameters.setPreviewSize(size.width,
								size.height);
						// Layout width and height take the swapped preview dimensions to match the
						// portrait surface.
						previewLayoutParams.width = size.height;
						previewLayoutParams.height = size.width;
						LogUtils.d("preView size "
								+ String.valueOf(size.width) + " "
								+ String.valueOf(size.height));
					} else {
						parameters.setPreviewSize(previewWidth, previewHeight);
						previewLayoutParams.width = previewHeight;
						previewLayoutParams.height = previewWidth;
					}
				}
				// Stretches the view to the full screen width, keeping its ratio. Example: a
				// 480x640 layout on a 720-pixel-wide screen gives scale 640 / 480 ≈ 1.333 and a
				// 720x960 view.
				if (previewLayoutParams.width != getResources()
						.getDisplayMetrics().widthPixels) {
					float scale = (float) previewLayoutParams.height
							/ previewLayoutParams.width;
					previewLayoutParams.width = getResources()
							.getDisplayMetrics().widthPixels;
					previewLayoutParams.height = (int) (scale * previewLayoutParams.width);
				}
				surfaceView.setLayoutParams(previewLayoutParams);
			}
			// An OFF flash mode is kept and any other mode is forced to ON; flashOff and the icon
			// follow that choice.
			if (cameraHelper.isFlashSupported()) {
				flashButton.setVisibility(View.VISIBLE);
				if (parameters.getFlashMode().equals(
						Camera.Parameters.FLASH_MODE_OFF)) {
					flashButton.setImageResource(R.drawable.ic_flash_off);
					flashOff = true;
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					flashButton.setImageResource(R.drawable.ic_flash_on);
					flashOff = false;
				}
			}
			// All changes take effect in one setParameters call at the end.
			camera.setParameters(parameters);
		}
	}

	private void stopRecording() {
		if (mediaRecorder != null) {
			if (isRecording) {
				// The pending countdown tick is removed first so it cannot run after the recording
				// stops.
				UiHandler.removeTask(timerTask);
				try {
					// stop() throws when called too soon after start() with no data recorded; the
					// exception is ignored and the recorder is still reset and released.
					mediaRecorder.stop();
				} catch (final Exception e) {
				}
				isRecording = false;
			}
			mediaRecorder.reset();
			mediaRecorder.release();
			// Nulling makes prepareRecorder build a new recorder next time.
			mediaRecorder = null;
		}
	}

	private String outputPath;

	@Override
	protected void onActivityResult(final int requestCode,
									final int resultCode, final Intent intent) {
		String resultPath = null;
		// Cancelled or failed results are ignored, leaving the camera screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 22:
					if (intent != null) {
						int filetype = 0;
						// 从手机选择或拍照取得照片或视频的路径
						if (chooseType != 0) {
							if (chooseType == 1) {
							}
							// A missing URI shows a toast and returns without setting a result.
							if (intent.getData() == null) {
								Toast.makeText(this,
										R.string.camera_phone_pic_notfound,
										Toast.LENGTH_LONG).show();
								return;
							}
							resultPath = intent.getData().getPath();
							final Uri uri = intent.getData();
							final String[] proj = { MediaStore.Images.Media.DATA };
							try {
								final Cursor actualimagecursor = managedQuery(
										uri, proj, null, null, null);
								if (actualimagecursor != null) {
									final int actual_image_column_index = actualimagecursor
											.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									actualimagecursor.moveToFirst();
									resultPath = actualimagecursor
											.getString(actual_image_column_index);
								}
							} catch (final Exception e) {
								resultPath = uri.getPath();
							}

							filetype = chooseType;
						} else if (intent != null
								&& intent.getExtras() != null) {
							resultPath = intent.getExtras().getString(
									"com.torlaren.minhang.jia.String");
							filetype = intent.getExtras().getInt(
									"com.torlaren.minhang.jia.Type");
						}
						// chooseType is reset, then path and type go back to this activity's
						// caller with RESULT_OK and the activity finishes.
						chooseType = 0;
						final Intent resultIntent = new Intent();
						resultIntent.putExtra(
								"com.torlaren.minhang.jia.String",
								resultPath);
						resultIntent.putExtra(
								"com.torlaren.minhang.jia.Type", filetype);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
					break;
				case 31:
					// Gallery picks are passed through as they are.
					if (intent != null) {
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				default:
					break;
			}
		}
	}

	private Camera.Size pickPreviewSize(final int findW, final int findH) {
		List<Size> sizes = null;
		Camera.Size picked;
		picked = null;
		// Needs an open camera; returns null when the camera reports no preview sizes or an empty
		// list.
		final Camera.Parameters parameters = camera.getParameters();
		sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null) {
			return null;
		}
		final int size = sizes.size();
		int index = 0;
		// Among sizes that fit the display (width within heightPixels, height within widthPixels,
		// as camera sizes are landscape) and are at most 640 wide, picks the width/height ratio
		// closest to findW/findH; ties keep the first found. Example: a target of 960 / 720 ≈
		// 1.333 prefers 640x480 (difference 0) over 352x288 (ratio ≈ 1.222).
		if (size >= 2) {
			float picked_ratio_diff = -1;
			final float expected_ratio = (float) findW / findH;

			// The scan direction follows the list order so larger sizes are met first: forward
			// when the list starts with the larger size, backward otherwise. The backward loop
			// stops before index 0, and index 0 is also the result when no size qualifies.
			if (sizes.get(0).width > sizes.get(1).width
					|| sizes.get(0).height > sizes.get(1).height) {
				for (int i = 0; i < size; i++) {
					final Size supported_size = sizes.get(i);
					if (supported_size.width > getResources()
							.getDisplayMetrics().heightPixels
							|| supported_size.height > getResources()
							.getDisplayMetrics().widthPixels) {
						continue;
					}
					final float ratio_diff = Math
							.abs((float) supported_size.width
									/ supported_size.height - expected_ratio);
					if (picked_ratio_diff == -1 || ratio_diff < picked_ratio_diff) {
						if (supported_size.width <= 640) {
							picked_ratio_diff = ratio_diff;
							index = i;
						}
					}
				}
			} else {
				for (int i = size - 1; i > 0; i--) {
					final Size supported_size = sizes.get(i);
					if (supported_size.width > getResources()
							.getDisplayMetrics().heightPixels
							|| supported_size.height > getResources()
							.getDisplayMetrics().widthPixels) {
						continue;
					}
					final float ratio_diff = Math
							.abs((float) supported_size.width
									/ supported_size.height - expected_ratio);
					if (picked_ratio_diff == -1 || ratio_diff < picked_ratio_diff) {
						if (supported_size.width <= 640) {
							picked_ratio_diff = ratio_diff;
							index = i;
						}
					}
				}
			}
			picked = sizes.get(index);
		} else if (size == 1) {
			// A single supported size is used without checks.
			picked = sizes.get(0);
		}
		return picked;
	}

	private Camera.Size pickPictureSize() {
		if (camera == null) {
			return null;
		}
		// Sorts a copy so the camera's own list is left untouched, in CameraSizeComparator's
		// order.
		final List<Camera.Size> sizes = new ArrayList<Camera.Size>(camera.getParameters().getSupportedPictureSizes());
		Collections.sort(sizes, new CameraSizeComparator(this));
		final int size = sizes.size();
		int index = 0;
		if (size > 0) {
			float ratio;
			// Target ratio is the screen's height over its width, e.g. 1280 / 720 ≈ 1.778 on a
			// portrait screen.
			final float expected_ratio = (float) getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().widthPixels;
			// Searches outward from the middle: from the middle index down to 0, then from just
			// above the middle to the end, returning the first size whose ratio is below the
			// target and whose width fits maxPictureWidth. Example: with 5 sizes the order is 2,
			// 1, 0, 3, 4; 1024x768 (ratio ≈ 1.333) passes under a cap of 1024.
			for (int i = (size - 1) / 2; i >= 0; --i) {
				final Size supported_size = sizes.get(i);
				ratio = (float) supported_size.width / supported_size.height;
				if (ratio >= expected_ratio) {
					continue;
				}
				if (supported_size.width > maxPictureWidth) {
					continue;
				}
				return sizes.get(i);
			}
			for (int i = (size - 1) / 2 + 1; i < size; i++) {
				final Size supported_size = sizes.get(i);
				ratio = (float) supported_size.width / supported_size.height;
				if (ratio >= expected_ratio) {
					continue;
				}
				if (supported_size.width > maxPictureWidth) {
					continue;
				}
				return sizes.get(i);
			}
			// No size qualified: take the last entry when the first is wider or taller than the
			// second, otherwise the first, which in a list sorted either way is the smallest size.
			if (size > 1) {
				if (sizes.get(0).width > sizes.get(1).width || sizes.get(0).height > sizes.get(1).height) {
					index = size - 1;
				} else {
					index = 0;
				}
			}
			return sizes.get(index);
		}
		return null;
	}

	/**
	 * A null PackageManager counts as no camera.
	 */
	private boolean hasCameraFeature() {
		final PackageManager pm = getPackageManager();
		if (pm != null) {
			return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		} else {
			return false;
		}
	}

	/**
	 * Countdown task, created once by startTimer and removed by stopRecording.
	 */
	Runnable timerTask;
	private ViewGroup.LayoutParams previewLayoutParams;

	/**
	 * Schedules the first countdown tick one second ahead; the same Runnable instance is reused
	 * across recordings.
	 */
	private void startTimer() {
		if (timerTask == null) {
			timerTask = new CountdownRunnable(this);
		}
		UiHandler.postDelayedTask(1000, timerTask);
	}

	/**
	 * The null check covers calls made before initViews has bound the indicator.
	 */
	final void showRecordIndicator() {
		if (recordIndicator != null) {
			recordIndicator.setVisibility(View.VISIBLE);
			recordIndicator
					.setImageResource(R.drawable.ic_record_indicator_on);
		}
	}

	/**
	 * Switches to the off image at once and posts HideProgressRunnable 500 ms later.
	 */
	final void hideRecordIndicator() {
		if (recordIndicator != null) {
			recordIndicator
					.setImageResource(R.drawable.ic_record_indicator_off);
			UiHandler.postDelayedTask(500, new HideProgressRunnable(this));
		}
	}
}
