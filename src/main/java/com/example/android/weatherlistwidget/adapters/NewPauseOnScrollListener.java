/*
 * Ties the image loader to a RecyclerView's scroll state. Depending on two flags fixed at
 * construction, loading pauses while the list is dragged or flung, and it always resumes once
 * scrolling stops.
 */
package com.example.android.weatherlistwidget.adapters;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView counterpart of the image loader's list scroll listener: pauses loading while the list is dragged
 * (pauseOnScroll) or settles after a fling (pauseOnFling), and resumes it when the list stops.
 */
public class NewPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public NewPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any state other than these three leaves the loader as it is.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // The resume here does not check the flags, so a pause from either dragging or
                // settling is always undone when the list comes to rest.
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll)
                    imageLoader.pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling)
                    imageLoader.pause();
                break;
        }
    }
}
