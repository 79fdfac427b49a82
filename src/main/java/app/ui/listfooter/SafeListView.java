/*
 * Wraps the superclass layoutChildren, onFocusChanged and onTouchEvent in try blocks. Any
 * Exception goes to ErrorReporter.processFatalException instead of propagating. onTouchEvent
 * returns false after a caught exception. A flag is raised only for the duration of the superclass
 * onDetachedFromWindow, and performItemClick checks it.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.pool.error.ErrorReporter;

/**
 * ListView that reports exceptions from layout, focus and touch handling
 * instead of crashing, and ignores item clicks while being detached.
 */
public class SafeListView extends ListView {
	private boolean detaching = false;
    public SafeListView(Context context) {
        super(context);
    }
    
	@Override
	protected void layoutChildren() {
		try{
			super.layoutChildren();
		}catch(Exception e){
			ErrorReporter.processFatalException(e);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Raised only while the superclass detach runs and cleared right after. An exception
		// thrown by the detach would leave it set.
		detaching = true;
		super.onDetachedFromWindow();
		detaching = false;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		try{
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}catch(Exception e){
			ErrorReporter.processFatalException(e);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			return super.onTouchEvent(ev);
		}catch(Exception e){
			ErrorReporter.processFatalException(e);
		}
		// Reached only after an exception; reports the event as not handled.
		return false;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if(detaching){
			return false;
		}
		return super.performItemClick(view, position, id);
	}
}
