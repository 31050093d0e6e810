/*
 * Stream helpers for closing quietly and for copying or reading a whole input stream into memory;
 * copy errors are rethrown unchecked.
 */
package com.torlaren.minhang.Tool.http;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
    /**
     * A null argument is skipped, and any IOException from close is dropped.
     */
    public static void closeQuietly(final Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (final IOException ioe)
        {
            // ignore
        }
    }

    public static byte[] readBytes(final InputStream is)
    {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        copy(is, byteStream);
        return byteStream.toByteArray();
    }

    public static String readString(final InputStream is)
    {
        // Decodes with the platform default charset.
        return new String(readBytes(is));
    }

    public static int copy(final InputStream in, final OutputStream out)
    {
        final long count = copyLarge(in, out);
        // Past Integer.MAX_VALUE bytes this returns -1, though the copy has already finished.
        if (count > 2147483647L)
            return -1;
        return (int) count;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and leaves both streams open. Any
     * exception, checked ones included, escapes unchanged through sneakyThrow.
     */
    public static long copyLarge(final InputStream in, final OutputStream out)
    {
        final int BYTE_SIZE = 1024;
        try
        {
            final byte[] buffer = new byte[BYTE_SIZE * 4];
            long count = 0L;
            while (true)
            {
                final int read = in.read(buffer);
                if (-1 == read)
                {
                    break;
                }
                out.write(buffer, 0, read);
                count += read;
            }
            return count;
        }
        catch (final Throwable e)
        {
            // sneakyThrow never returns; the throw keyword here only satisfies the compiler's
            // check that this path ends.
            throw sneakyThrow(e);
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            final Throwable t) throws T
    {
        // The cast to T is erased at run time, so the original throwable is thrown as it is.
        throw (T) t;
    }

}
