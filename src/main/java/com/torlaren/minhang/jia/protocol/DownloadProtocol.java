/*
 * Downloads a URL to a local path through a temporary file ending in .dltmp, resuming from an
 * earlier partial temp file when one exists. The constructor picks a local start offset from the
 * temp file, getHeaders sends it as a Range header, handleHeaders reads the server's real start
 * and total from Content-Range, and handleResponse streams the body into the temp file at that
 * start before renaming it onto the target. Write errors are kept in mException rather than thrown
 * from saveFile, so handleResponse decides whether and when to throw them.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.net.HttpHelper;
import com.torlaren.minhang.jia.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class DownloadProtocol extends AbstractProtocol {
	private static final String TAG = DownloadProtocol.class.getSimpleName();
	private String mUrl;
	private String mLocalPath;
	private String mTempFilePath;
	private Pattern mContentRangeValuePattern;

	/**
	 * Offset asked of the server; set once in ensureTempFile.
	 */
	private long mLocalStartPos;
	/**
	 * Offset the server says the body begins at, taken from Content-Range; stays 0 when no such
	 * header arrives, so saveFile then writes from the start of the file.
	 */
	private long mRealStartPos;
	/**
	 * Full resource size from Content-Range; 0 means no usable range was reported, which
	 * handleResponse treats as a whole-file reply.
	 */
	private long mTotalSize;
	private long downloadedSize;

	/**
	 * Set by saveFile when reading or writing fails, then checked in handleResponse.
	 */
	private HztException mException;

	private ProgressListener mDownloadProgressListener = null;

	/**
	 * Hook called after the temp file has been renamed onto the local path; does nothing here.
	 */
	protected void onDownloadDone(String localPath) {

	}

	public DownloadProtocol(String url, String localpath) {
		super();
		needAuth = false;
		resumable = true;
		method = Method.GET;
		mContentRangeValuePattern = Pattern
				.compile("bytes (\\d+)-(\\d+)/(\\d+)");
		mUrl = url;
		mLocalPath = localpath;
		mTempFilePath = getTempFileName(localpath);
		mDownloadProgressListener = null;
		mTotalSize = 0L;
		ensureTempFile();
	}

	public DownloadProtocol(String url, String localpath,
			ProgressListener progressListener) {
		this(url, localpath);
		mDownloadProgressListener = progressListener;
	}

	private void ensureTempFile() {
		File tmpFile = new File(mTempFilePath);
		if (tmpFile.exists()) {
			// 文件貌似存在，然则大小位数，这可不好说啊
			mLocalStartPos = tmpFile.length() - 1024;
			// Backs off 1024 bytes so a possibly partial tail is fetched again; a 5000-byte temp
			// file gives a start of 3976, a 600-byte one gives 0.
			mLocalStartPos = mLocalStartPos < 0 ? 0 : mLocalStartPos;
		} else {
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {
				// The first create fails when the parent folder is missing, so the folders are
				// made and the create is tried once more.
				tmpFile.getParentFile().mkdirs();
				try {
					tmpFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			mLocalStartPos = 0;
		}
	}

	@Override
	protected void getParams(Map<String, Object> params) {
		// no param
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

	@Override
	protected void getHeaders(Map<String, String> header) {
		// Open-ended range from the local offset, for example bytes=3976-.
		String r = "bytes=" + mLocalStartPos + "-";
		LogUtils.i("Range" + r);
		header.put("Range", r);
	}

	@Override
	protected void handleHeaders(Header[] headers) {
		for (Header h : headers) {
			if (h.getName().equalsIgnoreCase("Content-Range")) {
				String v = h.getValue();
				LogUtils.i("Header:" + h.toString() + "Value:" + v);
				Matcher m = mContentRangeValuePattern.matcher(v);
				// For example "bytes 3976-9999/10000" sets mRealStartPos to 3976 and mTotalSize to
				// 10000; the end value is only logged.
				if (m.find()) {
					MatchResult mr = m.toMatchResult();
					String s = mr.group(1);
					String e = mr.group(2);
					String total = mr.group(3);
					mRealStartPos = Long.parseLong(s);
					mTotalSize = Long.parseLong(total);
					LogUtils.i("handleHeaders, s " + s + "; e " + e
							+ "; total: " + total);
				}
			}
		}
	}

	@Override
	public void execute() throws Exception {
		try {
			super.execute();
		} catch (HztException e) {
			throw e;
		}

	}

	@Override
	protected void handleResponse(InputStream input) throws Exception {
		String threadTAG = TAG + "-" + httpHelper.hashCode();
		if (null != input) {
			checkCancel();
			downloadedSize = saveFile(input, mTempFilePath);
			File target = new File(mLocalPath);
			// Any existing target is removed first so the rename below can take its place.
			if (target.exists()) {
				target.delete();
			}
			File tempFile = new File(mTempFilePath);
			long tempFileSize = (tempFile.exists()) ? tempFile.length() : 0;
			LogUtils.d(threadTAG, "Downloaded: " + downloadedSize
					+ "B, tempFileSize: " + tempFileSize + "B, Total: "
					+ mTotalSize + "B");

			// No Content-Range was matched, so the body is taken as the whole file: it is renamed
			// unless a write error was recorded, in which case the temp file is dropped.
			if (mTotalSize == 0) {
				LogUtils.d(TAG, "Range is not supported");
				if (null != mException) {
					tempFile.delete();
					throw mException;
				}
				tempFile.renameTo(target);
				onDownloadDone(mLocalPath);
			} else {
				// Only a temp file exactly as long as the total counts as complete; a shorter one
				// is kept for a later resume, and a recorded error is thrown.
				if (tempFileSize == mTotalSize) {
					tempFile.renameTo(target);
					onDownloadDone(mLocalPath);
				} else {
					if (mException != null) {
						throw mException;
					}
				}
			}
		}
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public String getTempFileName() {
		return mTempFilePath;
	}

	@SuppressWarnings("resource")
	private long saveFile(InputStream input, String mTempFilePath) {
		RandomAccessFile rafile = null;
		long readLen = 0;
		// Progress base is the Content-Range total, or the inherited contentLength when no range
		// was reported.
		long total = (mTotalSize != 0) ? mTotalSize : contentLength;
		LogUtils.i("total: " + total);
		try {
			File tmpFile = new File(mTempFilePath);
			try {
				rafile = new RandomAccessFile(tmpFile, "rwd");
			} catch (FileNotFoundException e) {
				tmpFile.getParentFile().mkdirs();
				tmpFile.createNewFile();
				rafile = new RandomAccessFile(tmpFile, "rwd");
			}
			// Writing starts where the server's body begins, so bytes overlapping from the
			// 1024-byte back-off are overwritten rather than appended twice.
			rafile.seek(mRealStartPos);
			int n = 0;
			byte buffer[] = new byte[4096];
			while (-1 != (n = input.read(buffer))) {
				rafile.write(buffer, 0, n);
				readLen += n;

				if (mDownloadProgressListener != null) {
					// Progress includes bytes already on disk before this request: start 3976 plus
					// 1024 read, out of 10000, gives 50.
					int progress = (int) ((mRealStartPos + readLen) * 100 / total);
					mDownloadProgressListener.onProgressChanged(progress);
				}
			}
		} catch (Exception e) {
			// Failures are stored, not thrown, so both streams are still closed and the count of
			// bytes read so far is returned.
			mException = HttpHelper.classifyException(httpHelper.isAborted(), e);
		} finally {
			try {
				if (rafile != null) {
					rafile.close();
				}
				input.close();
			} catch (Exception e2) {
			}
		}
		return readLen;
	}

	private String getTempFileName(String localpath) {
		return localpath + ".dltmp";
	}

}
