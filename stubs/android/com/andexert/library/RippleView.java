// Stand-in for the RippleView of ripple 1.3.1-OG (the RippleEffect fork that lollipin needs; not
// served). It takes the place of RippleEffect 1.3's class of the same name: a plain RelativeLayout
// with no ripple drawn, clickable as the real one makes itself, whose touch ends the "animation"
// at once and tells the listener.
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {
    private RippleAnimationListener rippleAnimationListener;

    public RippleView(Context context) {
        super(context);
        setClickable(true);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setRippleAnimationListener(RippleAnimationListener listener) {
        rippleAnimationListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && rippleAnimationListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    rippleAnimationListener.onRippleAnimationEnd();
                }
            });
        }
        return super.onTouchEvent(event);
    }
}
