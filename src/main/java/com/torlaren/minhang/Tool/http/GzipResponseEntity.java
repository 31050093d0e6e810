/*
 * Response entity wrapper that decompresses a gzip body as it is read. It reports length -1
 * because the decompressed size is unknown, and getContent returns null when the gzip header
 * cannot be read.
 */
package com.torlaren.minhang.Tool.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipResponseEntity extends HttpEntityWrapper
{
	public GzipResponseEntity(HttpEntity entity)
	{
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException
	{
		InputStream stream=wrappedEntity.getContent();
		try
		{
			stream = new GZIPInputStream(stream);
		}
		catch (IOException exception)
		{
			return null;
		}
		return stream;
	}

	@Override
	public long getContentLength()
	{
		return -1L;
	}
}
