/*
 * Either lets the user pick a picture through the system picker or, when a path is already given,
 * previews it under GPU filters chosen from a horizontal list. In picker mode, onActivityResult
 * turns the returned Uri into a path with getPath and hands it straight back through returnPath.
 * In filter mode, showEffects decodes a downsampled bitmap into the GPU view, and
 * onGpuImageFilterChosenListener records and previews each choice. The done button either returns
 * the original path or runs SaveFilteredImage, which renders, saves and then returns the new path.
 * gpuImageView is set only in filter mode, so the lifecycle hooks check it for null.
 */
package com.example.android.weatherlistwidget;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.adapters.FilterGPUAdapter;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * MapPane's picture screen. Without the "image" extra it lets the user pick a picture on the
 * device; with it, it shows that picture with the GPU filters to choose from. Either way the
 * result is RESULT_OK with the file path in the "image" extra.
 */
public class ActivityGallery extends AppCompatActivity implements GPUImageFilterTools.OnGpuImageFilterChosenListener {

    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int SELECT_PICTURE = 1;

    GPUImageView gpuImageView;
    RecyclerView filtersList;
    String filePath;
    /**
     * Null until the user taps a filter; the done button uses it to decide between returning the
     * original file and saving a filtered copy.
     */
    GPUImageFilter chosenFilter;
    MaterialDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("image")) {
            filePath = extras.getString("image");
            showEffects();
        } else if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, SELECT_PICTURE);
        }
    }

    final void showEffects() {
        setContentView(R.layout.activity_gallery);
        globalInfo.track("Gallery");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gallery);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen filter the picture goes back unchanged.
                if (chosenFilter == null)
                    returnPath(filePath);
                else
                    new SaveFilteredImage().execute();
            }
        });

        // Decoded at the size MapPane previews: halved while it stays at least 1024 x 720.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's dimensions into options without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int scale = 1;
        // With integer division, a 4000 x 3000 picture gives 2000 >= 1024 and 1500 >= 720, so
        // scale becomes 2. The next test, 1000 < 1024, stops the loop, and the picture is decoded
        // at 2000 x 1500.
        while (options.outWidth / scale / 2 >= 1024
                && options.outHeight / scale / 2 >= 720)
            scale *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        // The GPU view holds this sampled bitmap, so any filtered render later made from it has
        // the same reduced size.
        gpuImageView.setImage(BitmapFactory.decodeFile(filePath, options));

        filtersList = (RecyclerView) findViewById(R.id.filtersList);
        filtersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filtersList.setAdapter(new FilterGPUAdapter(this, this));
    }

    @Override
    public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
        // Only the last choice is remembered; each new tap replaces the previous filter rather
        // than stacking on it.
        chosenFilter = filter;
        gpuImageView.setFilter(filter);
    }

    /**
     * Picked pictures come back as a content Uri; the file behind it is read from the media
     * store.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PICTURE) {
            // A cancelled picker, or one that returns no Uri, ends this activity as cancelled
            // instead of returning a path.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                returnPath(getPath(data.getData()));
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    final String getPath(Uri uri) {
        // File Uris already carry the path, so only content Uris need a media-store lookup.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        // Null when the cursor is missing or empty; returnPath then sends RESULT_OK with a null
        // "image" extra.
        return path;
    }

    final void returnPath(String path) {
        Intent result = new Intent();
        // Same key as the input extra, so callers read the result the same way they pass the
        // picture in.
        result.putExtra("image", path);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the GL surface paused and resumed with the activity; skipped in picker mode, where
        // showEffects never ran.
        if (gpuImageView != null)
            gpuImageView.onResume();
    }

    @Override
    protected void onPause() {
        // The GL surface is paused before the activity's own pause completes.
        if (gpuImageView != null)
            gpuImageView.onPause();
        super.onPause();
    }

    /**
     * Renders the picture with the chosen filter off the UI thread and writes it as a new JPEG
     * under external storage /fastmessenger, whose path is then returned.
     */
    class SaveFilteredImage extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                // If show throws, materialDialog keeps its earlier value, which may be null, and
                // onPostExecute checks for that before dismissing.
                materialDialog = new MaterialDialog.Builder(ActivityGallery.this)
                        .content(R.string.caricamento)
                        .progress(true, 0)
                        .show();
            } catch (MaterialDialog.DialogException e) {
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Renders the bitmap currently held by the GPU view with the chosen filter into a new
            // Bitmap.
            Bitmap filtered = gpuImageView.getGPUImage().getBitmapWithFilterApplied();

            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/fastmessenger");
            myDir.mkdirs();
            // The millisecond timestamp gives each save its own file name instead of overwriting
            // an earlier one.
            File file = new File(myDir, "Filter-" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 90 of 100.
                filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On a write failure the caller still gets RESULT_OK, but with a null path.
                return null;
            }
            return file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String path) {
            if (materialDialog != null)
                materialDialog.dismiss();
            returnPath(path);
        }
    }
}
