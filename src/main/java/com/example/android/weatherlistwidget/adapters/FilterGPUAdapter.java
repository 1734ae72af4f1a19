package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.GPUImageFilterTools;
import com.example.android.weatherlistwidget.ObscuredSharedPreferences;
import com.example.android.weatherlistwidget.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;

/**
 * List of GPU filters. Each row shows a filter name and a preview drawable named after the filter
 * in lower case.
 */
public class FilterGPUAdapter extends
        RecyclerView.Adapter<FilterGPUHolder> {


    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    DisplayImageOptions options;

    /**
     * Caches filter name to drawable id, so the lookup by name runs once per found name.
     */
    HashMap<String,Integer> map;

    //Used to look up the drawable of each filter by name
    Resources resources;

    public FilterGPUAdapter(Context context,GPUImageFilterTools.OnGpuImageFilterChosenListener onGpuImageFilterChosenListener) {
        super();
        this.onGpuImageFilterChosenListener=onGpuImageFilterChosenListener;
        this.context=context;

        prefsFb_App = new ObscuredSharedPreferences(
                context, context.getSharedPreferences(
                "fastwidgetz", Context.MODE_PRIVATE));


        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(10))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        map=new HashMap<>();
        resources=context.getResources();


    }





    @Override
    public FilterGPUHolder onCreateViewHolder(ViewGroup parent, int viewType) {  // HOLDER

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_filter, parent, false); //Inflating the layout

        FilterGPUHolder vhItem = new FilterGPUHolder(v,this,onGpuImageFilterChosenListener,filters); //Creating ViewHolder and passing the object of type view

        return vhItem; // Returning the created object
    }


    @Override
    public void onBindViewHolder(FilterGPUHolder holder, int position) {  // HOLDER BIND DATA
        String name = filters.getFilters().names.get(position);

        holder.textView1.setText(name); // Setting the Text with the filter name


        // Names with no matching drawable are never cached, so they are looked up again on every
        // bind; their row shows the empty-uri placeholder instead of a recycled row's preview.
        if(!map.containsKey(name)) {


            // getIdentifier returns 0 when no drawable has that name; "Sepia" looks for drawable
            // sepia.
            Integer id = resources.getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());

            if (id>0) {

                map.put(name,id);

                imageLoader.displayImage("drawable://" + id.toString(), holder.imageView1, options);
            }
            else {
                imageLoader.displayImage(null, holder.imageView1, options);
            }
        }
        else{

            imageLoader.displayImage("drawable://" + String.valueOf(map.get(name)), holder.imageView1, options);

        }



    }

    @Override
    public int getItemCount() {
        // Row count and order follow the names list. The holder reads the filters list at the same
        // index, so the two lists must line up.
        return filters.getFilters().names.size() ;
    }

    /**
     * This one instance is shared by the adapter and every holder.
     */
    GPUImageFilterTools filters=new GPUImageFilterTools();
    GPUImageFilterTools.OnGpuImageFilterChosenListener onGpuImageFilterChosenListener;
    Context context;
    SharedPreferences prefsFb_App;





}
