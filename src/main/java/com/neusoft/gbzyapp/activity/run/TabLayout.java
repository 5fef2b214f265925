/*
 * Fills a linear layout with one child per adapter item and routes taps back to the hosting
 * screen. Each child is tagged with its position. On a click, the context's simple class name is
 * checked against four known activities, and the one that matches gets picOnClick with that
 * position. Any other context ignores the tap.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.activity.personalInfor.HistoryEvenActivity;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEvenNewActivity;
import com.neusoft.gbzyapp.adapter.GalleryAdapter;

public class TabLayout extends LinearLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final Context context, GalleryAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // No recycled view or parent is passed, so the adapter builds a fresh view each time;
            // new children are appended after any already present.
            View view = adapter.getView(i, null, null);
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	String className = context.getClass().getSimpleName();
                    // Matching is by simple class name, not instanceof, so a subclass with a
                    // different name gets no callback.
                    if (HistoryEvenActivity.class.getSimpleName().equals(className)) {
                        HistoryEvenActivity evenActivity = (HistoryEvenActivity) context;
                        evenActivity.picOnClick((Integer)v.getTag());
                       
                    }else if (HistoryEvenNewActivity.class.getSimpleName().equals(className)) {
                    	HistoryEvenNewActivity historyEvenNewActivity = (HistoryEvenNewActivity) context;
                    	historyEvenNewActivity.picOnClick ((Integer)v.getTag());
                    }else if(GBZYRunningSaveRouteNewActivity.class.getSimpleName().equals(className)){
                    	GBZYRunningSaveRouteNewActivity routeNewActivity = (GBZYRunningSaveRouteNewActivity) context;
                    	routeNewActivity.picOnClick((Integer)v.getTag());
                    }else if(GBZYRunningSaveActivity.class.getSimpleName().equals(className)){
                    	GBZYRunningSaveActivity gBZYRunningSaveActivity = (GBZYRunningSaveActivity) context;
                    	gBZYRunningSaveActivity.picOnClick ((Integer)v.getTag()); 
                    }
                }
            
            });

            // -1 is MATCH_PARENT for both width and height.
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            this.addView(view, layoutParams);
        }
    }

}
