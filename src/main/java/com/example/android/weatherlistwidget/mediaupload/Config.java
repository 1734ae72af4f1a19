/*
 * Constants for media upload: the endpoint that receives uploaded files and a directory name for
 * images.
 */
package com.example.android.weatherlistwidget.mediaupload;

public class Config {
	// File upload url
	public static final String FILE_UPLOAD_URL = "https://upload.example/fastmessenger/AndroidFileUpload/fileUpload.php";

	public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
}
