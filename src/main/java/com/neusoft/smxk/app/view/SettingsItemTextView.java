/*
 * A read-only settings row that shows a name and a value as plain text, filled from the
 * SettingsItem XML attributes. setOldValue stores a baseline and displays it, and isDataChanged
 * compares the shown text with that baseline. Taps report this view's id to a
 * SettingsItemView.OnSettingClickListener.
 */
package com.neusoft.smxk.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

/**
 * <p/>只显示内容的设置项
 */
public class SettingsItemTextView extends RelativeLayout implements View.OnClickListener {

    private TextView txtItem;
    private TextView txtValue;

    private String oldValue;

    private RelativeLayout rlTips;
    private SettingsItemView.OnSettingClickListener onSettingClickListener;

    public SettingsItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_smxk_settings_text_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SettingsItem);

        // Missing attributes come back null and get defaults below: a placeholder name and an
        // empty value.
        String text = a.getString(0);
        String tips = a.getString(1);
        a.recycle();

        if (text == null) {
            text = "Settings Item";
        }
        txtItem = (TextView) findViewById(R.id.txt_setting_name);
        txtItem.setText(text);

        if (tips == null) {
            tips = "";
        }

        txtValue = (TextView) findViewById(R.id.txt_settings_value);
        txtValue.setText(tips);

        rlTips = (RelativeLayout) findViewById(R.id.setting_run_tip);
        rlTips.setOnClickListener(this);
    }

    public void setOnSettingClickListener(SettingsItemView.OnSettingClickListener onSettingClickListener) {
        // The value text becomes clickable only once a listener is set, while the tip area is
        // wired in the constructor.
        txtValue.setOnClickListener(this);
        this.onSettingClickListener = onSettingClickListener;
    }

    @Override
    public void onClick(View v) {

        if (onSettingClickListener != null) {
            onSettingClickListener.onSettingClick(getId());
        }
    }

    public void setItemName(String name) {
        txtItem.setText(name);
    }

    public void setValue(String tips) {
        txtValue.setText(tips);
    }

    public boolean isDataChanged() {

        // Compares against null until setOldValue is called, so it returns true until then. After
        // setOldValue("5") and no setValue call, it returns false.
        return !txtValue.getText().toString().equals(oldValue);
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
        txtValue.setText(oldValue);
    }

    public String getValue() {

        return txtValue.getText().toString();
    }


}
