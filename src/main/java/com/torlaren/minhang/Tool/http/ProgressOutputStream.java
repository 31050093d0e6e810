/*
 * Output stream wrapper that counts the bytes passed to the wrapped stream and reports percent
 * complete, against a known total, to a listener. Both write methods forward first, then count,
 * then report, so a write that throws is neither counted nor reported.
 */
package com.torlaren.minhang.Tool.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.torlaren.minhang.codes.request.ProgressListener;

public class ProgressOutputStream extends FilterOutputStream
{
    private long totalLength = 0;
    private final ProgressListener progressListener;
    private long bytesWritten;
    private int lastPercent = 0;

    public ProgressOutputStream(final OutputStream out,
            final ProgressListener progressListener, final long totalLength)
    {
        super(out);
        this.totalLength = totalLength;
        this.progressListener = progressListener;
        this.bytesWritten = 0;
    }

    /**
     * Forwards the whole slice in one call, instead of FilterOutputStream's default of one byte at
     * a time.
     */
    @Override
    public void write(final byte[] buffer, final int offset, final int length)
            throws IOException
    {
        out.write(buffer, offset, length);
        bytesWritten += length;

        if (progressListener != null)
        {
            // With a total of 1000, writing up to 70 bytes gives 7; since 0 < 2, 7 is reported,
            // and the next report needs 13 or more. A total of 0 makes this long division throw
            // ArithmeticException.
            int currPercent = (int) (bytesWritten * 100 / totalLength);
            // Report only after more than 5 percent of progress, or on completion
            if (lastPercent < currPercent - 5 || currPercent == 100)
            {
                lastPercent = currPercent;
                progressListener.onProgress(lastPercent);
            }
        }
    }

    @Override
    public void write(final int oneByte) throws IOException
    {
        out.write(oneByte);
        bytesWritten++;

        if (progressListener != null)
        {
            int currPercent = (int) (bytesWritten * 100 / totalLength);
            if (lastPercent < currPercent - 5 || currPercent == 100)
            {
                lastPercent = currPercent;
                progressListener.onProgress(lastPercent);
            }
        }

    }
}
