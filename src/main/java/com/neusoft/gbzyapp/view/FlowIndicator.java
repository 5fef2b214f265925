/*
 * Callbacks an indicator receives: its bound flow and scroll offsets.
 */
package com.neusoft.gbzyapp.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
    
	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);   

}
