/*
 * Holds the avatar and text views of one reply card. They are looked up by id once per inflated
 * row, so RepliesAdapter can bind them directly on every reuse.
 */
package com.example.android.weatherlistwidget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.R;

public class RepliesViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView;
    protected TextView textView;
    public RepliesViewHolder(View view) {
        super(view);
        this.imageView = (ImageView) view.findViewById(R.id.robImageView);
        this.textView = (TextView) view.findViewById(R.id.what);
    }
}
