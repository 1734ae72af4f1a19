/*
 * Wraps content in a FrameLayout that times each press from finger down to finger up before
 * passing the touch on. A press held longer than SCROLL_TIME is reported to the MapPane host as a
 * drag with zero coordinates; a shorter one is reported as a tap at its position.
 */
package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.example.android.weatherlistwidget.MapPane;

public class TouchableWrapper extends FrameLayout {

	/**
	 * In milliseconds. For example, down at 1000 and up at 1250 gives 250 > 200, so the press is
	 * treated as a drag.
	 */
	private static final long SCROLL_TIME = 200L;
	private long lastTouched = 0;
	private MapPane updateMapAfterUserInterection;

	public interface UpdateMapAfterUserInterection {
		public void onUpdateMapAfterUserInterection();
	}

	public TouchableWrapper(Context context) {
		super(context);

		// Force the host activity to be a MapPane
		try {
			// The hosting context must be a MapPane. A failed cast is rethrown with a message
			// naming the context.
			this.updateMapAfterUserInterection = (MapPane) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement UpdateMapAfterUserInterection");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float curx = 0;
		float cury = 0;
		switch (event.getAction()) {
		//Is Touching
		case MotionEvent.ACTION_DOWN:
			lastTouched = SystemClock.uptimeMillis();	

			break;
		case MotionEvent.ACTION_UP:
			final long now = SystemClock.uptimeMillis();
			if (now - lastTouched > SCROLL_TIME) {
				// Update the map
				updateMapAfterUserInterection.onUpdateMapAfterUserInterection(true,0f,0f);
			}
			else
			{
				curx = event.getX();
				cury = event.getY();
				updateMapAfterUserInterection.onUpdateMapAfterUserInterection(false,curx,cury);
			}
			break;
		}
		// Always forwards the event, so the wrapped children still receive every touch.
		return super.dispatchTouchEvent(event);
	}
}
