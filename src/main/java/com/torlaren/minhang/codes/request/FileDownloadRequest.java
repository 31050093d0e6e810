/*
 * Downloads a URL to destPath through a side file, destPath plus ".dltmp", and resumes from what
 * that file already holds. The constructor creates or measures the temp file and sets
 * resumeOffset, which populateParams sends as a Range header. onHeaders reads Content-Range to get
 * the write position and the total size. onContent writes the stream at that position, and once
 * the temp file is complete it renames it to destPath and calls onDownloaded. Write errors are
 * kept in pendingError by writeToFile and thrown from onContent.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.modules.logger.LogUtils;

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

public class FileDownloadRequest extends HttpRequest {
    private static final String TAG = FileDownloadRequest.class.getSimpleName();
    private String url;
    private long rangeStart;
    private long totalSize;
    private String destPath;
    private String tempPath;
    private ApiException pendingError;
    private long downloadedBytes;
    private long resumeOffset;
    private ProgressListener progressListener;

    /**
     * Matches "bytes start-end/total"; only the start and total groups are used. A header that
     * does not match leaves totalSize at 0.
     */
    private Pattern contentRangePattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    public FileDownloadRequest(String url, String destPath) {
        super();
        cacheable = false;
        forceRefresh = true;
        method = HttpMethod.GET;
        this.url = url;
        this.destPath = destPath;
        tempPath = tempPathFor(destPath);
        progressListener = null;
        totalSize = 0;
        // The temp file and resumeOffset are settled here at construction, before any request is
        // sent.
        prepareFile();
    }

    public FileDownloadRequest(String url, String destPath, ProgressListener progressListener) {
        this(url, destPath);
        this.progressListener = progressListener;
    }

    private String tempPathFor(String path) {
        return path + ".dltmp";
    }

    private void prepareFile() {
        File partialFile = new File(tempPath);
        if (partialFile.exists()) {
            // Resumes 1024 bytes before the end, so the last KB is fetched again and overwritten.
            // For example, a 5000-byte temp file gives "bytes=3976-", and a file under 1024 bytes
            // gives 0.
            resumeOffset = partialFile.length() - 1024;
            if (resumeOffset < 0) {
                resumeOffset = 0;
            }
        } else {
            try {
                partialFile.createNewFile();
            } catch (IOException e) {
                // If creation fails, parent folders are created and one more try is made. A second
                // failure is only printed.
                partialFile.getParentFile().mkdirs();
                try {
                    partialFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            resumeOffset = 0;
        }
    }

    /**
     * Hook for subclasses, called after the rename; by default it does nothing.
     */
    protected void onDownloaded(String destPath) {

    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void populateParams(Map headers) {
        String range = "bytes=" + resumeOffset + "-";
        LogUtils.i("Range" + range);
        headers.put("Range", range);
    }

    @Override
    protected void onHeaders(Header[] headers) {
        for (Header h : headers) {
            // Without this header, rangeStart and totalSize stay 0, so writing starts at offset 0
            // and onContent takes the no-range path.
            if (h.getName().equalsIgnoreCase("Content-Range")) {
                String value = h.getValue();
                LogUtils.i("Header:" + h.toString() + "Value:" + value);
                Matcher matcher = contentRangePattern.matcher(value);
                if (matcher.find()) {
                    MatchResult m = matcher.toMatchResult();
                    String rangeStartStr = m.group(1);
                    String rangeEndStr = m.group(2);
                    String totalRangeStr = m.group(3);
                    rangeStart = Long.parseLong(rangeStartStr);
                    totalSize = Long.parseLong(totalRangeStr);
                    LogUtils.i("handleHeaders, s " + rangeStartStr + "; e " + rangeEndStr + "; total: " + totalRangeStr);
                }
            }
        }
    }

    @Override
    public void execute() {
        try {
            super.execute();
        } catch (ApiException e) {
            throw e;
        }
    }

    @Override
    protected void onContent(InputStream content) {
        String tag = TAG + "-" + client.hashCode();
        if (content != null) {
            throwIfCancelled();
            downloadedBytes = writeToFile(content, tempPath);
            File destFile = new File(destPath);
            // The existing destination is deleted before completeness is checked, so it is removed
            // even when this download ends short.
            if (destFile.exists()) {
                destFile.delete();
            }
            File partFile = new File(tempPath);
            long fileSize = 0;
            if (partFile.exists())
                fileSize = partFile.length();
            LogUtils.d(tag, "Downloaded: " + downloadedBytes + "B, tempFileSize: " + fileSize + "B, Total: " + totalSize + "B");
            if (totalSize != 0) {
                // Range模式
                if (fileSize == totalSize) {
                    // completed
                    partFile.renameTo(destFile);
                    onDownloaded(destPath);
                } else {
                    if (pendingError != null)
                        throw pendingError;
                }
            } else {
                // Range is not supported
                LogUtils.d(TAG, "Range is not supported");
                if (pendingError != null) {
                    // With no Content-Range, a failed download deletes the temp file so the next
                    // attempt starts from zero. Otherwise the whole body is taken as complete.
                    partFile.delete();
                    throw pendingError;
                }
                partFile.renameTo(destFile);
                onDownloaded(destPath);
            }
        }
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    private long writeToFile(InputStream fis, String filePath) {
        long downloadedBytes = 0;
        // Progress is measured against the Content-Range total when known, and otherwise against
        // the base class contentLength.
        long total = totalSize != 0 ? totalSize : contentLength;
        LogUtils.i("total: " + total);
        RandomAccessFile file = null;
        try {
            File tempFile = new File(filePath);
            try {
                // "rwd" mode writes file content through to storage on every write.
                file = new RandomAccessFile(tempFile, "rwd");
            } catch (FileNotFoundException e) {
                // the temp file is gone: recreate it and its folders
                tempFile.getParentFile().mkdirs();
                tempFile.createNewFile();
                file = new RandomAccessFile(tempFile, "rwd");
            }
            // Seeks to the start the server reported, so each byte lands at its own offset in the
            // file.
            file.seek(rangeStart);
            byte[] buffer = new byte[4096];
            int currentSize = 0;
            while (true) {
                currentSize = fis.read(buffer);
                if (-1 == currentSize) {
                    break;
                }
                file.write(buffer, 0, currentSize);
                downloadedBytes += currentSize;
                if (progressListener != null) {
                    // Bytes already before rangeStart count toward progress. Example: rangeStart
                    // 3976, 1000 bytes read, total 10000 gives 4976*100/10000 = 49.
                    int progress = (int) (((rangeStart + downloadedBytes) * 100) / total);
                    progressListener.onProgress(progress);
                }
            }
        } catch (final Exception e1) {
            // Any failure is wrapped, together with whether the client was aborted, and stored.
            // The bytes written so far are still returned.
            pendingError = HttpRequester.wrapException(client.isAborted(), e1);
        } finally {
            // Both streams are closed in every case, and errors from closing are ignored.
            try {
                if (file != null) {
                    file.close();
                }
                fis.close();
            } catch (final Exception e) {
            }
        }

        return downloadedBytes;
    }

    @Override
    protected void fillBodyParams(Map params) {

    }
}
