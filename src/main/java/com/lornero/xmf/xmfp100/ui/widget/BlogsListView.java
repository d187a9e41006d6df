/*
 * A ListView for XML layouts whose touch interception override only returns ListView's own
 * decision, adding no behavior of its own.
 */
package com.lornero.xmf.xmfp100.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BlogsListView extends ListView {
	
	public BlogsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        return super.onInterceptTouchEvent(ev);  
    }  
	
}
