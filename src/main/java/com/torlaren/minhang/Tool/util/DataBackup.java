/*
 * Copies the app's private data directory into a timestamped folder on external storage, and
 * copies a backup folder back into it. Both root paths are set by init from a Context.
 * isExportable and isImportable only test for marker files in the StorageDirs data directory.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.torlaren.minhang.cache.StorageDirs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * DataBackup is a helper class to export or import data.
 */
public class DataBackup {

	public static String dataDirPath;
	private static String exportRootDir;

	private static boolean initialized = false;
	
	/**
	 * Only the first call sets the paths; later calls keep them, even with another Context. The
	 * export and import methods read these fields, so this must run first.
	 */
	public static void init(Context context) {
		if (!initialized) {
			dataDirPath = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator;
			exportRootDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "HztDataExported"
					+ File.separator;
			initialized = true;
		}
	}

	public static boolean exportDatabase() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = df.format(c.getTime());
		// exportRootDir already ends with a separator, so the target is a folder named "_" plus
		// the 14-digit yyyyMMddHHmmss stamp inside HztDataExported. Export passes that folder
		// first and the data directory second; importFrom reverses the two.
		return FileUtils.copyRecursively(exportRootDir + "_" + date,
				dataDirPath);
	}

	public static boolean importDefaultBackup() {
		return importFrom(exportRootDir + File.separator + "exported000");
	}

	public static boolean importFrom(String importPath) {
		File f = new File(importPath);
		if (f.exists() && f.isDirectory()) {
			// Only an existing directory is copied; a missing path or a plain file is logged and
			// yields false.
			return FileUtils.copyRecursively(dataDirPath, importPath);
		} else {
			Log.d("IMPORT", "Cannot import because " + importPath
					+ " + is not a directory or it does not exist.");
		}
		return false;
	}
	
	public static boolean isExportable() {
	    File dfExportable = new File(StorageDirs.getDataDir() + "exportable");
	    return dfExportable.exists();
	}
	
	public static boolean isImportable() {
        File dfExportable = new File(StorageDirs.getDataDir() + "importable");
        return dfExportable.exists();
    }


}
