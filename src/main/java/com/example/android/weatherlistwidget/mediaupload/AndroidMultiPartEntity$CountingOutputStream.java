package com.example.android.weatherlistwidget.mediaupload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndroidMultiPartEntity$CountingOutputStream extends FilterOutputStream {

	private final AndroidMultiPartEntity$ProgressListener listener;
	private long transferred;

	public AndroidMultiPartEntity$CountingOutputStream(final OutputStream out, final AndroidMultiPartEntity$ProgressListener listener) {
		super(out);
		this.listener = listener;
		transferred = 0;
	}

	/**
	 * Forwards the whole block at once instead of FilterOutputStream's byte-by-byte default; the
	 * listener gets the running total, not len.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		transferred += len;
		listener.transferred(transferred);
	}

	public void write(int b) throws IOException {
		out.write(b);
		transferred++;
		listener.transferred(transferred);
	}
}
