/*
 * Starts activities and sets exit animations, using window transitions from Lollipop on and older
 * animations before it; every context passed in must be an Activity, because both methods cast it.
 */
package com.example.android.weatherlistwidget.controller;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.transition.Slide;
import android.widget.ImageView;

import com.example.android.weatherlistwidget.R;

public class ViewManager {
    public void setExit(Context context) {
        // Before Lollipop, the keep and out_right animations replace the default one for the
        // transition about to run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setExitTransition(new Slide());
        } else {
            ((Activity) context).overridePendingTransition(R.anim.keep, R.anim.out_right);
        }
    }

    public void startActivityIntent(Intent intent, ImageView imageIcon, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A shared-element transition links imageIcon to the view whose transition name is
            // "robot" in the started activity; this path does not call setExit.
            if (imageIcon != null) {
                context.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(
                                (Activity) context, imageIcon, "robot"
                        ).toBundle());
            } else {
                context.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(
                                (Activity) context
                        ).toBundle());
                setExit(context);
            }
        } else {
            ((Activity) context).startActivity(intent);
            // Calling setExit right after startActivity makes overridePendingTransition apply to
            // the transition just started.
            setExit(context);
        }
    }
}
