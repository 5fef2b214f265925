/*
 * Shows one run statistic as a name, a value and a unit inside an inflated circular layout. The
 * value and unit can be changed from code, and the text colors can switch between locked and
 * unlocked looks.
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
 * 首页圆圈数据显示控件
 */
public class RunInfoCircleView extends LinearLayout {

    private LinearLayout linBg;
    private TextView txtName, txtValue, txtUnit;

    /**
     * This constructor does not inflate the layout, so the text fields stay unset when it is used.
     */
    public RunInfoCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RunInfoCircleView(Context context) {
        super(context);
        initRunInfoCircleView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view is measured as a square as
        // wide as it is allowed to be.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public RunInfoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRunInfoCircleView(context);

        // 获取自定义属性（名称、数值、单位）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RunInfoCircleView);
        // Indices 0, 1 and 2 of the RunInfoCircleView styleable are read as the name, value and
        // unit. A missing attribute gives null.
        String strName = typedArray.getString(0);
        String strValue = typedArray.getString(1);
        String strUnit = typedArray.getString(2);
        typedArray.recycle();

        txtName.setText(strName);
        txtValue.setText(strValue);
        txtUnit.setText(strUnit);
    }

    private void initRunInfoCircleView(Context context) {
        // Inflating with this view as the root adds the layout's views as children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_info_circle, this);
        linBg = (LinearLayout) findViewById(R.id.lin_background);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtValue = (TextView) view.findViewById(R.id.txt_value);
        txtUnit = (TextView) view.findViewById(R.id.txt_unit);
    }

    public void setName(String name) {

    }

    public void setValue(String value) {
        txtValue.setText(value);
    }

    public void setUnit(String unit) {
        txtUnit.setText(unit);
    }

    public void trunToLockenMode(boolean isLock) {
        int valueColor, labelColor;
        // When locked, all three texts share one gray. When unlocked, the value turns black and
        // the name and unit use a different gray.
        if(isLock) {
            valueColor = getResources().getColor(R.color.gray_run_lock_txt_circle);
            labelColor = valueColor;
        } else {
            valueColor = getResources().getColor(R.color.black);
            labelColor = getResources().getColor(R.color.gray_run_unlock_txt_circle);
        }

        txtValue.setTextColor(valueColor);
        txtName.setTextColor(labelColor);
        txtUnit.setTextColor(labelColor);
    }
}
