/*
 * Multipart request body, built by HttpRequester.post, that reports how many bytes have been
 * written to a ProgressListener while it is sent.
 */
package com.torlaren.minhang.Tool.http;

import java.io.IOException;
import java.io.OutputStream;

import com.torlaren.minhang.codes.request.ProgressListener;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Counts parts added through either addPart overload, so post() can skip an empty entity. While writing,
 * it reports upload progress.
 */
public class CountingMultipartEntity extends MultipartEntity
{

	private final ProgressListener listener;
	/**
	 * Grows by one per addPart call of either overload. A List value in post() adds one part per
	 * element.
	 */
	private int partCount = 0;
	final HttpRequester owner;

	public CountingMultipartEntity(HttpRequester requester, ProgressListener progressListener)
	{
		this.owner = requester;
		this.listener = progressListener;
	}

	public int getPartCount()
	{
		return this.partCount;
	}

	@Override
	public void addPart(FormBodyPart part)
	{
		this.partCount = (1 + this.partCount);
		super.addPart(part);
	}

	@Override
	public void addPart(String name, ContentBody body)
	{
		this.partCount = (1 + this.partCount);
		super.addPart(name, body);
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException
	{
		// Wraps the target in ProgressOutputStream together with the total content length, so the
		// listener can relate bytes written to the whole body.
		super.writeTo(new ProgressOutputStream(outputStream, this.listener, getContentLength()));
	}
}
