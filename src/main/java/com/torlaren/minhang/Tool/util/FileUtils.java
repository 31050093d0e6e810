/*
 * File-system helpers for hashing a file to an MD5 hex string, opening streams after checking the
 * path, copying single files or whole directory trees, deleting, totaling directory sizes and
 * formatting byte counts. copyRecursively walks the source tree and hands each regular file to
 * copyFile. copyFile relies on the two checked stream openers and on StreamUtils for the byte
 * copy. Both copy methods take the destination first and the source second.
 */
package com.torlaren.minhang.Tool.util;

import android.util.Log;

import com.torlaren.minhang.Tool.http.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * Feeds the file into the digest in 4096-byte blocks and returns 32 lowercase hex characters,
     * or null if the file cannot be opened or read.
     */
    public static String computeMd5(String f) {
        MessageDigest digester = null;
        String digest = null;
        FileInputStream fis = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);

            byte[] bytes = new byte[4096];
            int read = 0;
            while (-1 != (read = fis.read(bytes))) {
                digester.update(bytes, 0, read);
            }
            byte[] digested = digester.digest();
            digest = toHexString(digested);
        }
        catch (FileNotFoundException e) {

        }
        catch (NoSuchAlgorithmException e) {

        }
        catch (IOException e) {

        }
        finally {
            if (null != fis) {
                try {
                    fis.close();
                }
                catch (IOException e) {

                }
            }
        }
        
        return digest;
    }

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            // Each byte becomes two lowercase hex digits, high nibble first. Masking after int
            // promotion handles negative bytes: (byte) -1 masks to 0xf0 and 0x0f, giving "ff".
            sb.append("0123456789abcdef".charAt((value & 0xf0) >> 4));
            sb.append("0123456789abcdef".charAt((value & 0x0f)));
        }
        return sb.toString();
    }
    
	/**
	 * Making sure the output stream will be open properly, creating missing
	 * parent directories.
	 * 
	 * @param file
	 *            the file to open.
	 * @return the output stream.
	 * @throws IOException
	 */

    static public FileOutputStream openOutputStreamSafely(File file) throws IOException {
        // An existing target must be a writable regular file; a missing one gets its parent
        // directories created first.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        }
        else {
            File parent = file.getParentFile();
            // The parent is null for a bare file name, which then opens relative to the working
            // directory without creating any directory.
            if (parent != null && !parent.exists()) {
                if (parent.mkdirs() == false) {
                    throw new IOException("File '" + file + "' could not be created");
                }
            }
        }
        return new FileOutputStream(file);
    }

	/**
	 * Making sure the input stream will be open properly.
	 * 
	 * @param file
	 *            the file to open.
	 * @return the input stream.
	 * @throws IOException
	 */

    static public FileInputStream openInputStreamSafely(File file) throws IOException {
        // The checks run in order, so the exception names the first problem found: missing, then
        // directory, then unreadable.
        if (file.exists() == false) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        if (file.canRead() == false) {
            throw new IOException("File '" + file + "' cannot be read");
        }

        return new FileInputStream(file);
    }

    static public void copyFile(String pathTo, String pathFrom) throws IOException {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            // The destination is opened before the source, so it is created or truncated even if
            // opening the source then throws.
            fout = openOutputStreamSafely(new File(pathTo));
            fin = openInputStreamSafely(new File(pathFrom));
            StreamUtils.copy(fin, fout);
        }
        finally {
            // Both streams are closed even when opening or copying throws; the IOException still
            // reaches the caller.
            StreamUtils.closeQuietly((Closeable) fin);
            StreamUtils.closeQuietly(fout);
        }
    }

    static public boolean fileExists(String filePath) {
        // Null or empty paths count as missing without touching the file system.
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            return file.exists();
        }
        else
            return false;
    }

    static public boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false when nothing was deleted, including a missing file or a non-empty
        // directory.
        return file.delete();
    }

    static public void deleteFileQuietly(String path) {
        try {
            // Only SecurityException is swallowed, and the boolean result is dropped.
            deleteFile(path);
        }
        catch (SecurityException e) {

        }
    }

    static private void mkdirsLogged(File file) {
        if (file == null)
            return;
        // mkdirs returns false when the directory already exists, so only newly created
        // directories are logged.
        if (file.mkdirs())
            Log.d("EXPORT", "creating dir: " + file.getAbsolutePath());
    }

    /**
     * Copy files recursively, regarding input as folder. Both source and target
     * are assumed to share identical structure.
     * 
     * @param out
     *            target path.
     * @param in
     *            source path.
     * @return success or failed.
     */
    static public boolean copyRecursively(String out, String in) {
        boolean succeed = true;
        Log.d("EXPORT", "Copying : " + in + " => " + out);
        String outFolder = out;
        String inFolder = in;
        if (outFolder == null || inFolder == null)
            return false;

        File inFile = new File(inFolder);
        File outFile = new File(outFolder);

        // Directories are created on the target side and each child is recursed into. A failing
        // child marks the result false, but the remaining children are still copied.
        if (inFile.isDirectory()) {
            // handle directory case.
            mkdirsLogged(outFile);
            String[] children = inFile.list();
            if (children != null) {
                for (String child : children) {
                    if (!copyRecursively(outFolder + File.separator + child, inFolder + File.separator + child)) {
                        succeed = false;
                    }
                }
            }
            else {
                // list() returns null when the directory cannot be read, which counts as a
                // failure.
                succeed = false;
            }
        }
        else {
            // handle file case.
            mkdirsLogged(outFile.getParentFile());
            // An IOException from copyFile is logged and reported as false instead of being
            // thrown, so one bad file does not stop a tree copy.
            try {
                copyFile(outFolder, inFolder);
            }
            catch (IOException e) {
                e.printStackTrace();
                succeed = false;

                Log.d("EXPORT", "Copy file failed from " + outFolder + " to " + inFolder);
            }
        }
        return succeed;
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        // listFiles is null for a plain file or an unreadable directory, so those count as 0
        // rather than as the file's own length.
        if (fileList == null) {
            return size;
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            }
            else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df1 = new DecimalFormat("#0");
        DecimalFormat df = new DecimalFormat("#0.00");

        // Steps are 1024. B and K are whole numbers, while M and G show two decimals; for example,
        // 1536000 bytes gives 1.46M and 2048 bytes gives 2K.
        if (size < 1024) {
            return df1.format(size) + "B";
        }
        else if (size < 1024 * 1024) {
            double dd = (double) size / 1024;
            return df1.format(dd) + "K";
        }
        else if (size < 1024 * 1024 * 1024) {
            double dd = (double) size / (1024 * 1024);
            return df.format(dd) + "M";
        }
        else {
            double dd = (double) size / (1024 * 1024 * 1024);
            return df.format(dd) + "G";
        }
    }
}
