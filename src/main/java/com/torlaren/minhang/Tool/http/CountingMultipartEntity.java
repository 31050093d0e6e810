package com.torlaren.minhang.Tool.http;

import java.io.IOException;
import java.io.OutputStream;

import com.torlaren.minhang.codes.request.ProgressListener;

/**
 * Counts parts added through either a overload, so post() can skip an empty entity. While writing,
 * it reports upload progress.
 */
public class CountingMultipartEntity extends b.a.b.a.a.h
{

	private final ProgressListener listener;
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
	public void a(b.a.b.a.a.a_2 part)
	{
		this.partCount = (1 + this.partCount);
		super.a(part);
	}

	@Override
	public void a(String name, b.a.b.a.a.a.c_2 body)
	{
		this.partCount = (1 + this.partCount);
		super.a(name, body);
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException
	{
		// Progress is measured against getContentLength(), taken once before writing begins.
		super.writeTo(new ProgressOutputStream(outputStream, this.listener, getContentLength()));
	}
}
