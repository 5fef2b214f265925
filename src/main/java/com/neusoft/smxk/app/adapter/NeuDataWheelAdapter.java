/*
 * Wheel adapter that shows a fixed array of strings, one per row, in the txt_num text view of the
 * view_wheel_item layout.
 */
package com.neusoft.smxk.app.adapter;

import android.content.Context;

import com.neusoft.app.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.neusoft.smxk.app.R;

public class NeuDataWheelAdapter extends AbstractWheelTextAdapter {
	
	private String[] data;
	
    public NeuDataWheelAdapter(Context context,String[] data) {
        super(context, R.layout.view_wheel_item, R.id.txt_num);
        this.data = data;
    }
    
    /**
     * The Integer values are turned into their decimal text once, so 5 shows on the wheel as "5".
     */
    public NeuDataWheelAdapter(Context context,Integer[] data) {
        super(context, R.layout.view_wheel_item, R.id.txt_num);
        String[] mD = new String[data.length];
        int i = 0;
        for (Integer m : data) {
        	mD[i] = String.valueOf(m);
        	i++;
		}
        this.data = mD;
    }

    @Override
    public CharSequence getItemText(int index){
        // Out-of-range indexes, such as -1 or data.length, yield null instead of throwing.
        if(index>=0 && index<getItemsCount()){
        	return data[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return data.length;
    }
}
