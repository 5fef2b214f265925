/*
 * Draws a bar chart from a list of BarModel values and reports touches on bars. Every data change
 * (addBar, setData, clearChart) runs onDataChanged, which sizes bar slots through
 * calculateBarPositions before the base class continues. calculateBounds scales each value against
 * the largest one and stores the bar and legend rectangles on each model. drawBars and
 * onTouchEvent then read those stored rectangles. The largest value is kept in maxValue, which
 * drawBars uses to color and label the top bar.
 */
package com.neusoft.gbzyapp.ui.chart.eazegraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bar Chart
 */
public class BarChart extends BaseBarChart {

    private static final String LOG_TAG = BarChart.class.getSimpleName();

    /**
     * Largest value found by the last calculateBounds. drawBars compares values to it with exact
     * equality, so tied bars all get the highlight and label.
     */
    double maxValue;

    /**
     * 给柱子加点击事件
     */
    private OnChartBarItemClickListener barItemClickListener;

    /**
     * The data of the graph
     */
    private List<BarModel> mData;

    /**
     * Default constructor
     *
     * @param _Context context
     */
    public BarChart(Context _Context) {
        super(_Context);

        initializeGraph();
    }

    /**
     * Constructor for the graph
     *
     * @param _Context context
     * @param _Attrs   attrs
     */
    public BarChart(Context _Context, AttributeSet _Attrs) {
        super(_Context, _Attrs);

        initializeGraph();
    }

    /**
     * Adds a bar to the dataset
     *
     * @param _Bar the bar model
     */
    public void addBar(BarModel _Bar) {
        // Add to list
        mData.add(_Bar);

        onDataChanged();
    }

    /**
     * Sets the data of the chart in form of a list of models
     *
     * @param _List the data
     */
    public void setData(List<BarModel> _List) {
        // Keeps the caller's list object itself, so a later addBar or clearChart changes that same
        // list.
        mData = _List;

        onDataChanged();
    }

    /**
     * Returns the data
     *
     * @return the data
     */
    public List<BarModel> getData() {
        return mData;
    }

    /**
     * Clears the graph
     */
    public void clearChart() {
        mData.clear();

        onDataChanged();
    }

    /**
     * 按下柱子时回调点击事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                for (BarModel barModel : mData) {
                    // Bounds come from the last calculateBounds. The test includes the edges, and
                    // every bar containing the point fires the listener, in list order.
                    RectF rect = barModel.getBarBounds();
                    if (x <= rect.right && x >= rect.left && y >= rect.top && y <= rect.bottom) {
                        if (barItemClickListener != null) {
                            barItemClickListener.onItemClick(barModel.getPosition());
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The press is still passed to the parent, and its result is returned whether or not a bar
        // was hit.
        return super.onTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initializeGraph() {
        // The list is created after the parent setup and before the edit-mode addBar calls,
        // because those calls append to it.
        super.initializeGraph();

        // Initialize the array
        mData = new ArrayList<BarModel>();

        // Fake data only for edit mode
        if (isInEditMode()) {
            addBar(new BarModel(2.3f));
            addBar(new BarModel(2f));
            addBar(new BarModel(3.3f));
            addBar(new BarModel(1.1f));
            addBar(new BarModel(2.7f));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDataChanged() {
        // Update the extremes of the graph
        calculateBarPositions(mData.size());

        super.onDataChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void calculateBounds(float _Width, float _Margin) {
        // The first bar seeds the maximum, so at least one bar must be present when this runs.
        maxValue = mData.get(0).getValue();
        // Use to plot the bar
        float left = mLeftPadding;

        for (BarModel value : mData) {
            if (value.getValue() > maxValue) {
                maxValue = value.getValue();
            }
        }

        int margin = Math.round(_Margin);

        // Pixels per unit: with mGraphHeight 200 and a largest value of 5 this is 40. A bar of 2.5
        // then gets 2.5 * 40 * 0.8 = 80 pixels, and the tallest gets 160.
        double normalizer = (double) mGraphHeight / maxValue;

        for (BarModel value : mData) {
            // Make the normalized values a little smaller so they fit into
            // the view
            double barHeight = value.getValue() * normalizer * 0.8f;

            // Each slot is half a margin, the bar, then another half margin. With margin 10 and
            // width 30, the first bar spans mLeftPadding+5 to +35, and the next slot starts at
            // +40.
            left += ((float) margin / 2);

            // The top is offset downward by mTopPadding, so taller bars get a smaller top. All
            // bars share the bottom at mGraphHeight + mTopPadding.
            value.setBarBounds(new RectF(left,
                    (float) (mGraphHeight - barHeight + mTopPadding),
                    left + _Width,
                    mGraphHeight + mTopPadding));

            // Add the legend bounds
            value.setLegendBounds(new RectF(left, 0f, left + _Width, mLegendHeight));

            left += ((float) margin / 2) + _Width;
        }

        // Calculate if there are any intersections
        Utils.calculateLegendInformation(mData, mLeftPadding, mGraphWidth + mLeftPadding, mLegendPaint);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawBars(Canvas _Canvas) {

        // Draw the bars
        for (int i = 0; i < mData.size(); i++) {
            BarModel value = mData.get(i);

            // Get the current bounds
            RectF currentBounds = value.getBarBounds();

            if (value.getValue() == maxValue) {
                mGraphPaint.setColor(getResources().getColor(R.color.brown_dark_1));
            } else {
                mGraphPaint.setColor(value.getColor());
            }

            // A zero bar has no height, so it is drawn as a line on the baseline.
            if (value.getValue() == 0) {
                _Canvas.drawLine(currentBounds.left, currentBounds.bottom,
                        currentBounds.right, currentBounds.bottom,
                        mGraphPaint);

            } else {
                // Only the lower mRevealValue share of the bar's height is filled, measured from
                // the baseline.
                _Canvas.drawRect(currentBounds.left,
                        currentBounds.bottom - (currentBounds.height() * mRevealValue),
                        currentBounds.right,
                        currentBounds.bottom,
                        mGraphPaint);
            }

            // Add the label above
            if (value.getValue() == maxValue) {
                Paint paint = new Paint();
                paint.setColor(mGraphPaint.getColor());
                paint.setTextSize(mLegendTextSize);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                String label = (int) value.getValue() + mUnit;
                // Roughly centers the label by treating each character as one text size wide.
                float textX = currentBounds.right - ((currentBounds.right - currentBounds.left) / 2) - ((label.length() * mLegendTextSize) / 2);
                // Step and kilocalorie units print whole numbers. Other units print two decimals,
                // so 3.3 shows as 3.30 followed by the unit. The baseline sits one text size above
                // the bar top.
                if (mUnit.equals("步") || mUnit.equals("千卡")) {
                    _Canvas.drawText((int) value.getValue() + mUnit, textX,
                            currentBounds.top - mLegendTextSize, paint);
                } else {
                    DecimalFormat df = new DecimalFormat("0.00");
                    _Canvas.drawText(df.format(value.getValue()) + mUnit, textX,
                            currentBounds.top - mLegendTextSize, paint);
                }
            }

        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<? extends BaseModel> getLegendData() {
        return mData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getDataSize() {
        return mData.size();
    }

    public void setOnBarItemClickListener(OnChartBarItemClickListener listener) {
        this.barItemClickListener = listener;
    }

    public static interface OnChartBarItemClickListener {
        public void onItemClick(int position);
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

}
