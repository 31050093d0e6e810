/*
 * Finds the back and front cameras, opens one and sets its preview rotation, and records whether
 * the opened camera supports flash and autofocus. The constructor fills the id and orientation
 * tables through initCameras; openCamera reads them, calls setDisplayOrientation, then sets the
 * support flags, and getDisplayOrientation uses the same tables to compute the rotation for a
 * captured image. Index 0 means the back camera and index 1 the front camera. The tables and both
 * flags are static, so every instance shares what the latest construction and openCamera call
 * left.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;
import android.os.Build;

import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

class CameraSelector {

    /**
     * Filled by initCameras with slot 0 for the back camera and slot 1 for the front one; on a
     * single-camera device both slots name that same camera.
     */
    private static int[] cameraIds;
    private static int[] cameraOrientations;
    /**
     * Set by each openCamera call, so it describes the last camera opened and stays false until
     * one is opened.
     */
    private static boolean autoFocusSupported = false;
    private static boolean flashSupported = false;
    private int cameraCount;
    /**
     * True only above Gingerbread at first; initCameras then narrows it to devices with exactly
     * two cameras.
     */
    private boolean frontSupported = AppInfo.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD;

    public CameraSelector() {
        this.initCameras();
    }

    /**
     * Auto focus supportive
     *
     * @return true if the last opened camera supports auto focus
     */
    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }

    public static int getCameraOrientation(int cameraType) {
        return cameraOrientations[cameraType];
    }

    public boolean isFrontSupported() {
        return frontSupported;
    }

    /**
     * The back camera, or any camera when only one exists, adds the device angle, while the front
     * camera subtracts it; e.g. back sensor 90 at device 270 gives 0, and front sensor 270 at
     * device 90 gives (270 - 90 + 360) % 360 = 180.
     */
    public int getDisplayOrientation(int cameraType, int curOrientation) {
        if (cameraType == 0 || cameraType == 1) {
            LogUtils.d("CameraOri: " + cameraOrientations[cameraType] +
                    " curOri: " + curOrientation);
            if (cameraCount <= 1 || cameraType != 1) {
                return (cameraOrientations[cameraType] + curOrientation) % 360;
            } else {
                return (cameraOrientations[cameraType] -
                        curOrientation + 360) % 360;
            }
        }
        throw new IllegalArgumentException("Invalid camera type");
    }

    /**
     * Opens the camera of the given type and reads its flash and focus support
     *
     * @param cameraType     0 for the back camera, 1 for the front camera
     * @param curOrientation current device orientation in degrees
     */
    public Camera openCamera(int cameraType, int curOrientation) {
        Camera camera = null;
        // Without front support only the default camera is opened, cameraType goes unchecked, and
        // setDisplayOrientation uses the back-camera orientation.
        if (!frontSupported) {
            camera = Camera.open();
        } else if (cameraType == 0 || cameraType == 1) {
            camera = Camera.open(cameraIds[cameraType]);
        } else {
            throw new IllegalArgumentException("Invalid camera type");
        }

        if (camera != null) {
            setDisplayOrientation(camera, cameraType, curOrientation);
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // Flash counts as supported only when both off and on modes are listed; a null list
            // means no support.
            flashSupported = modes != null && modes.contains(Camera.Parameters.FLASH_MODE_OFF)
                    && modes.contains(Camera.Parameters.FLASH_MODE_ON);
            modes = params.getSupportedFocusModes();
            autoFocusSupported = modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        return camera;
    }

    /**
     * The front camera's sum is negated to match its mirrored preview; e.g. front sensor 270 at
     * device 0 gives 90, and back sensor 90 at device 90 gives 0.
     */
    public void setDisplayOrientation(Camera camera, int cameraType, int curOrientation) {
        int cameraRotation;

        if (frontSupported) {
            if (cameraType == 1) {
                cameraRotation = (360 - (cameraOrientations[1] + curOrientation) % 360) % 360;
            } else {
                cameraRotation = (cameraOrientations[0] - curOrientation + 360) % 360;
            }
        } else {
            cameraRotation = cameraOrientations[0];
        }

        LogUtils.d("camera setDisplayOrientation " + String.valueOf(cameraRotation));

        camera.setDisplayOrientation(cameraRotation);
    }

    /**
     * Reads ids and orientations of the back (index 0) and front (index 1) cameras
     */
    private void initCameras() {
        if (frontSupported) {
            LogUtils.d("initCameras, front supported");
            try {
                // Get number of cameras
                cameraCount = Camera.getNumberOfCameras();

                // With no cameras reported, front support is turned off.
                if (cameraCount < 1) {
                    frontSupported = false;
                } else {
                    // Only support front camera when device has two cameras
                    frontSupported = cameraCount == 2;

                    // A single camera still gets two slots so index 1 stays valid, and the loop
                    // copies that camera into both. Three or more cameras set frontSupported false
                    // just above, so openCamera then uses the default camera.
                    cameraIds = new int[cameraCount == 1 ? 2 : cameraCount];
                    cameraOrientations = new int[cameraCount == 1 ? 2 : cameraCount];

                    if (cameraCount > 2) {
                        CrashReporter.logMessage("[UM_INFO]: ", "This device has 3 more cameras!");
                    }

                    // Traverse cameras
                    LogUtils.d("Traversing all cameras...");
                    // When several cameras face the same way, the last one found takes that slot.
                    for (int cameraId = 0; cameraId < cameraCount; ++cameraId) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, cameraInfo);

                        int facing = cameraInfo.facing;
                        int orientation = cameraInfo.orientation;

                        LogUtils.d("====Camera id " + cameraId + ", facing = " + facing +
                                ", orientation = " + orientation);

                        // Select camera id according to specified facing
                        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraIds[0] = cameraId;
                            cameraOrientations[0] = orientation;
                            if (cameraCount == 1)  // has only A back camera!
                            {
                                cameraIds[1] = cameraId;
                                cameraOrientations[1] = orientation;
                            }
                        } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            cameraIds[1] = cameraId;
                            cameraOrientations[1] = orientation;
                            if (cameraCount == 1)  // has only a front camera!
                            {
                                cameraIds[0] = cameraId;
                                cameraOrientations[0] = orientation;
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // A failure while reading camera info is only printed, and construction still
                // completes.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {   // not support front
            // Devices without front support get fixed values: camera 0 with a 90-degree sensor in
            // both slots.
            cameraCount = 1;    // only a back camera exists
            cameraIds = new int[2];
            cameraOrientations = new int[2];

            cameraIds[0] = 0;
            cameraOrientations[0] = 90;
            cameraIds[1] = 0;
            cameraOrientations[1] = 90;
        }
    }
}
