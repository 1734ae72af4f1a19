/*
 * Row holder for the filter picker: it keeps the name and preview views that FilterGPUAdapter
 * fills, and turns a tap on the row into a filter. The click reads the filter type at the row's
 * adapter position from the same GPUImageFilterTools list whose names the adapter shows. It then
 * builds that filter and hands it to the chosen-filter listener.
 */
package com.example.android.weatherlistwidget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.GPUImageFilterTools;
import com.example.android.weatherlistwidget.R;

class FilterGPUHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView textView1;
    public ImageView imageView1;
    public FilterGPUAdapter adapter;
    GPUImageFilterTools.OnGpuImageFilterChosenListener listener;
    GPUImageFilterTools filters;

    public FilterGPUHolder(View v, FilterGPUAdapter adapter, GPUImageFilterTools.OnGpuImageFilterChosenListener listener,GPUImageFilterTools filters) {

        super(v);
        textView1 = (TextView) v.findViewById(R.id.textView1); // Creating Text View object from card_view_filter.xml for the filter name
        imageView1 = (ImageView) v.findViewById(R.id.logo);// Creating Image view object from card_view_filter.xml for the filter preview


        itemView.setOnClickListener(this);
        this.adapter = adapter;
        this.listener=listener;
        this.filters=filters;

    }

    @Override
    public void onClick(View view) {
      listener.onGpuImageFilterChosenListener(GPUImageFilterTools.createFilterForType(view.getContext(), filters.getFilters().filters.get(getAdapterPosition())));
    }

}
