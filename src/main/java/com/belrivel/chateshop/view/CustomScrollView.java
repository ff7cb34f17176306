/*
 * ScrollView that intercepts touches only during vertical drags, letting horizontal ones reach its
 * children. A gesture detector judges direction, and canScroll latches false on horizontal
 * movement until the finger lifts.
 */
package com.belrivel.chateshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * >自定义ScrollView
 * <p/>
 * >可滚动的ScrollView
 * <p/>
 *
 */
public class CustomScrollView extends ScrollView {

	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
	
	View.OnTouchListener mGestureListener;
	/**
	 * Once false, onScroll keeps returning false until ACTION_UP sets it true again.
	 */
	private boolean canScroll = true;

    public CustomScrollView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
    	if (ev.getAction() == MotionEvent.ACTION_UP){
    		canScroll = true;
    	}
    	
    	// && short-circuits, so the detector only sees events the ScrollView itself already wants
    	// to intercept.
    	return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }
    
    
    // Return false if we're scrolling in the x direction  
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
    	
    	
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
	        	if (canScroll){
		        	// Ties count as vertical: distanceX 10, distanceY 4 clears the flag, while 5
		        	// and 5 keeps it.
		        	if (Math.abs(distanceY) >= Math.abs(distanceX)) {
		        		canScroll = true;
		        	} else {
		        		canScroll = false;
		        	}
        		}
	        	
            return canScroll;  
        }  
    }  

}
