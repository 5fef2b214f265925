/*
 * A settings row whose tap toggles a hidden panel of wheel pickers for choosing one entry from a
 * list. setEntries records the starting index and fills the first wheel through setAdapter. Each
 * wheel move updates newItem and is passed to an OnSettingChangedListener, and isDataChanged
 * compares newItem with the starting index. Clicks on the tip area toggle the panel when showMenu
 * is true, record whether it ended up visible, and report the view's id to an
 * OnSettingClickListener. Both listener interfaces are declared here and used by the other
 * settings rows.
 */
package com.neusoft.smxk.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.ui.wheel.OnWheelChangedListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.adapter.NeuDataWheelAdapter;

/**
 * <p/>设置的单个View
 */
public class SettingsItemView extends RelativeLayout implements View.OnClickListener {

    private TextView txtItem;
    private TextView txtValue;
    private ImageView imgArraw;
    private LinearLayout linViewWheel;

    private WheelView mWv1;
    private WheelView mWv2;

    private boolean showMenu = true;

    /**
     * oldItem is the index passed to setEntries. newItem starts equal to it and follows the wheel,
     * and isDataChanged compares the pair.
     */
    private int oldItem;
    private int newItem;

    /**
     * Holds the panel visibility captured after the last click. showMenuItems does not change it.
     */
    private boolean isShown;

    private RelativeLayout rlTips;

    private OnSettingClickListener onSettingClickListener;
    private OnSettingChangedListener onSettingChangedListener;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_smxk_settings_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SettingsItem);

        String text = a.getString(0);
        String tips = a.getString(1);
        // Attribute 2 controls the arrow icon and defaults to shown. Attribute 3 sets the value
        // colour and falls back to the brown_text_1 colour resource.
        boolean showArraw = a.getBoolean(2, true);
        int color = a.getColor(3,
                getResources().getColor(R.color.brown_text_1));
        a.recycle();

        if (text == null) {
            text = "Settings Item";
        }
        linViewWheel = (LinearLayout) findViewById(R.id.lin_view_wheel);

        txtItem = (TextView) findViewById(R.id.txt_run_setting_name);
        txtItem.setText(text);

        if (tips == null) {
            tips = "";
        }
        txtValue = (TextView) findViewById(R.id.setting_item_tip);
        txtValue.setText(tips);
        txtValue.setTextColor(color);

        imgArraw = (ImageView) findViewById(R.id.settings_arraw);
        if (!showArraw) {
            imgArraw.setVisibility(GONE);
        }

        rlTips = (RelativeLayout) findViewById(R.id.setting_run_tip);
        rlTips.setOnClickListener(this);

        mWv1 = (WheelView) findViewById(R.id.wv_run_setting_1);
        mWv2 = (WheelView) findViewById(R.id.wv_run_setting_2);

    }

    @Override
    public void onClick(View v) {
        if (showMenu) {
            // View.isShown is true only if the panel and all its ancestors are visible. A visible
            // panel inside a hidden parent therefore counts as hidden and is set to VISIBLE.
            linViewWheel.setVisibility(linViewWheel.isShown() ? GONE : VISIBLE);
        }
        // This is read after the toggle. When showMenu is false, it simply records the panel's
        // current state.
        isShown = linViewWheel.isShown() ? true : false;

        if (onSettingClickListener != null) {
            onSettingClickListener.onSettingClick(getId());
        }
    }

    /**
     * 是否显示item中的menu
     */
    public void showMenuItems(boolean isShown) {
        linViewWheel.setVisibility(isShown ? VISIBLE : GONE);
    }

    public void setEntries(String[] entries, int oldItem) {
        // oldItem must be set before setAdapter, which positions the wheel at it. For example,
        // setEntries(list, 2) sets both indexes to 2, and isDataChanged stays false until the
        // wheel moves off 2.
        this.oldItem = oldItem;
        newItem = oldItem;
        NeuDataWheelAdapter dataAdapter = new NeuDataWheelAdapter(getContext(), entries);
        setAdapter(dataAdapter);
    }

    public void setEntries(Integer[] entries, int oldItem) {
        this.oldItem = oldItem;
        newItem = oldItem;
        NeuDataWheelAdapter dataAdapter = new NeuDataWheelAdapter(getContext(), entries);
        setAdapter(dataAdapter);
    }

    private void setAdapter(NeuDataWheelAdapter dataAdapter) {
        mWv1.setViewAdapter(dataAdapter);
        mWv1.setCurrentItem(oldItem);
        mWv1.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newItem = newValue;
                if (onSettingChangedListener != null) {
                    onSettingChangedListener.onChanged(oldValue, newValue);
                }
            }
        });
    }

    public boolean isDataChanged() {

        return oldItem != newItem;
    }

    public void setOnSettingChangedListener(OnSettingChangedListener onSettingChangedListener) {
        this.onSettingChangedListener = onSettingChangedListener;
    }

    public void setOnSettingClickListener(OnSettingClickListener onSettingClickListener) {

        this.onSettingClickListener = onSettingClickListener;
    }

    public void setItemName(String name) {
        txtItem.setText(name);
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }

    public boolean isMenuShown() {
        return isShown;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public interface OnSettingChangedListener {
        public void onChanged(int oldValue, int newValue);
    }

    public interface OnSettingClickListener {
        public void onSettingClick(int id);
    }
}
