/*
 * Lets the user tick any number of the device's pictures in a grid and hands their file paths back
 * to the caller. loadPaths fills the shared paths list once, and ImagesAdapter then reads it, so a
 * grid position is always an index into paths. The grid holds the checked state. Each bound row
 * copies that state into its check box, and returnSelection reads the same positions back to
 * choose which paths go into the result.
 */
package app.fastfacebook.com.imageschooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.android.weatherlistwidget.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the device's pictures with check boxes; the done button returns the paths of the checked
 * ones (RESULT_OK, string list MULTIPLE_FILENAMES).
 */
public class MultiImageChooserActivity extends Activity {
    public static final String MULTIPLE_FILENAMES = "MULTIPLEFILENAMES";

    /**
     * Shared loader instance that fetches and caches the thumbnails shown by getView.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * File paths in media-store order; index i is grid position i, for display and for the
     * returned selection alike.
     */
    ArrayList<String> paths = new ArrayList<String>();
    GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_chooser);
        // Must run before the adapter is attached so getCount already sees the full list. It is
        // never reloaded, so the checked positions stay aligned with the paths.
        loadPaths();
        grid = (GridView) findViewById(R.id.multi_image_grid);
        final ImagesAdapter adapter = new ImagesAdapter();
        grid.setAdapter(adapter);
        // The grid's multiple choice mode keeps the checked positions; the boxes only show them.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws every visible row so each check box re-reads its position's checked
                // state from the grid.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.multi_image_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
    }

    /**
     * The pictures of the device, newest first.
     */
    private void loadPaths() {
        // Only the DATA column is projected, so column 0 of each row is the picture's file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    final void returnSelection() {
        ArrayList<String> fileNames = new ArrayList<String>();
        // The grid returns null when it has no choice mode; the result is then an empty list
        // rather than a crash.
        SparseBooleanArray checked = grid.getCheckedItemPositions();
        // Positions are walked in ascending order, so the returned names keep the newest-first
        // order of paths.
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) {
                fileNames.add(paths.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(MULTIPLE_FILENAMES, fileNames);
        setResult(RESULT_OK, data);
        finish();
    }

    class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.multi_image_item, parent, false);
            }
            ImageView picture = (ImageView) view.findViewById(R.id.multi_image_picture);
            CheckBox check = (CheckBox) view.findViewById(R.id.multi_image_check);
            // Recycled rows keep their old box state, so it is reset from the grid on every bind.
            check.setChecked(grid.isItemChecked(position));
            imageLoader.displayImage("file://" + paths.get(position), picture);
            return view;
        }
    }
}
