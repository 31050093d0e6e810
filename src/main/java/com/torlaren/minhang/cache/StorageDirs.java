/*
 * Resolves app storage paths, using external storage when the cached mounted flag says it is
 * available and the app's internal data path otherwise. The flag is read once when the class loads
 * and can be changed later through setMounted. Each getter creates its directory before returning
 * the path.
 */
package com.torlaren.minhang.cache;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageDirs {

	/**
	 * Cached at class load; it stays as it was until setMounted is called.
	 */
	private static boolean mounted = android.os.Environment
	.getExternalStorageState().equals(
			android.os.Environment.MEDIA_MOUNTED);
	
	private static File externalDir = android.os.Environment.getExternalStorageDirectory();
	private static String hztDir = android.os.Environment
	.getExternalStorageDirectory().getAbsolutePath()
	+ File.separator + ".HztJia" + File.separator;
	private static String appDataDir = android.os.Environment.getDataDirectory()
	.getAbsolutePath()
	+ File.separator
	+ "data"
	+ File.separator
	+ "com.torlaren.minhang.jia"
	+ File.separator;
	
	private static String cameraDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "DCIM" + File.separator + "Camera" + File.separator;
	private static String appDataDirAlt = android.os.Environment.getDataDirectory().getAbsolutePath()
			+ File.separator + "data" + File.separator + "com.torlaren.minhang.jia" + File.separator;

	public static void setMounted(boolean isMounted) {
		mounted = isMounted;
	}

	public static boolean isMounted() {
		return mounted;
	}
	
	public static void ensureDir(String dir) {
		File file = new File(dir);
		if ((!file.isDirectory())
				|| (file.exists())) {
			file.mkdirs();
		}
	}
	
	private static boolean createNoMediaFile(String dir) {
		boolean created = false;
		File file = new File(dir);
		if (file.isDirectory()) {
			String filename = dir + File.separator + ".nomedia";
			try {
				file = new File(filename);
				// createNewFile returns false when the marker already exists; IOException and
				// SecurityException are only printed, leaving created false.
				created = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return created;
	}
	
	
	/**
	 * 返回data目录
	 */
	public static String getDataDir() {
	String dir = isMounted() ? hztDir : appDataDir;
		ensureDir(dir);
		// Adds a .nomedia marker so media scanners skip this folder; the result is ignored.
		createNoMediaFile(dir);
		return dir;
	}
	
	public static String getCameraDir() {
		String dir = isMounted() ? cameraDir : appDataDirAlt;
		ensureDir(dir);
		return dir;
	}
	
	public static String getAppExternalDir() {
		// Returns null instead of a path when storage is not mounted, so callers must check.
		File base = isMounted() ? externalDir : null;
		String dir = null;
		if (base != null) {
			dir = base.toString() + File.separator + "HztApp" + File.separator;
			ensureDir(dir);
		}
		return dir;
	}
}
