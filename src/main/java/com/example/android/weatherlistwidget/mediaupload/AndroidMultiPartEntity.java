package com.example.android.weatherlistwidget.mediaupload;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports upload progress through the listener, which must be non-null
 * because every write calls it.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

	private final AndroidMultiPartEntity$ProgressListener listener;

	public AndroidMultiPartEntity(final AndroidMultiPartEntity$ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode, final AndroidMultiPartEntity$ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset,  final AndroidMultiPartEntity$ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counter is made per call, so a repeated writeTo reports progress from 0 again.
		super.writeTo(new AndroidMultiPartEntity$CountingOutputStream(outstream, listener));
	}


}
