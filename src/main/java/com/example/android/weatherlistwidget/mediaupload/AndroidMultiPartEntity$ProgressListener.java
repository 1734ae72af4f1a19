package com.example.android.weatherlistwidget.mediaupload;

public interface AndroidMultiPartEntity$ProgressListener {
	/**
	 * Receives the cumulative byte count after each write, on the writing thread.
	 */
	void transferred(long transfered);
}
