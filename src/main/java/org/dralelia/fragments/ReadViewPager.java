/*
 * A ViewPager whose paging can be switched off and that reports when each touch gesture ends.
 * setEnabled only toggles a flag, leaving the view's own enabled state as it is. On up, outside or
 * cancel, the callback is posted to the Handler, so it runs after the current event.
 */
package org.dralelia.fragments;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ReadViewPager extends ViewPager {

	public interface TouchEndCallback {
		void onTouchEnd();
	}
	
	private final Handler handler;
	private TouchEndCallback tec;
	private boolean enabled;
	
	public ReadViewPager(Context context) {
		super(context);
		enabled = true;
		handler = new Handler();
	}

	public ReadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		enabled = true;
		handler = new Handler();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, super is never called, so the pager does not scroll, but the end-of-touch
		// callback still fires.
		boolean handled = enabled && super.onTouchEvent(ev);
		int action = ev.getAction();
		if((action == MotionEvent.ACTION_UP || 
				action == MotionEvent.ACTION_OUTSIDE ||
				action == MotionEvent.ACTION_CANCEL) && tec != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					tec.onTouchEnd();
				}
			});
		}
		return handled;
	}
	
	public void setCallback(TouchEndCallback tec){
		this.tec = tec;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
