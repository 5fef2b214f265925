/*
 * Shows one run statistic as a value and a unit in an inflated rectangular layout. It reads its
 * initial texts from the same custom attributes the circle view uses.
 */
package com.neusoft.gbzyapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

/**
 * 首页长方形数据显示单元
 */
public class RunInfoRecView extends LinearLayout {

    private TextView txtValue, txtUnit;

    /**
     * No layout is inflated here, so txtValue and txtUnit stay unset with this constructor.
     */
    public RunInfoRecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RunInfoRecView(Context context) {
        super(context);
        initRunInfoRecView(context);
    }

    public RunInfoRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRunInfoRecView(context);

        // 获取自定义属性（数值、单位）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RunInfoCircleView);
        String strValue = typedArray.getString(1);
        String strUnit = typedArray.getString(2);
        typedArray.recycle();

        txtValue.setText(strValue);
        txtUnit.setText(strUnit);
    }

    private void initRunInfoRecView(Context context) {
        // The inflated layout's views become children of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_info_rec, this);
        txtValue = (TextView) view.findViewById(R.id.txt_value);
        txtUnit = (TextView) view.findViewById(R.id.txt_unit);
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }

    public void setUnit(String unit) {
        txtUnit.setText(unit);
    }
}
