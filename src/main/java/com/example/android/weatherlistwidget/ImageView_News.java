package com.example.android.weatherlistwidget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture at the "urlPhoto" extra on the whole screen.
 */
public class ImageView_News extends AppCompatActivity {
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_news);
        ImageView image = (ImageView) findViewById(R.id.image_news);
        imageLoader.displayImage(getIntent().getStringExtra("urlPhoto"), image);
    }
}
