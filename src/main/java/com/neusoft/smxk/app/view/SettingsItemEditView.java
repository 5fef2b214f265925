/*
 * A settings row with a name label and an edit box for its value, preset from the SettingsItem XML
 * attributes. Callers load a baseline with setOldValue, read the current text with getValue and
 * compare the two through isDataChanged. Taps on the edit box or the tip area go to the shared
 * SettingsItemView.OnSettingClickListener with this row's id.
 */
package com.neusoft.smxk.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

/**
 * <p/>可编辑的设置项
 */
public class SettingsItemEditView extends RelativeLayout implements View.OnClickListener {

    private TextView txtItem;
    private EditText edtValue;

    private String oldValue;

    private RelativeLayout rlTips;
    private SettingsItemView.OnSettingClickListener onSettingClickListener;

    public SettingsItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_smxk_settings_edit_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SettingsItem);

        // Indexes 0 and 1 are the first two entries of the SettingsItem styleable. getString
        // returns null when an attribute is absent, which is why defaults are applied below.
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

        edtValue = (EditText) findViewById(R.id.edt_settings_value);
        edtValue.setText(tips);
        edtValue.setOnClickListener(this);

        rlTips = (RelativeLayout) findViewById(R.id.setting_run_tip);
        rlTips.setOnClickListener(this);
    }

    public void setOnSettingClickListener(SettingsItemView.OnSettingClickListener onSettingClickListener) {

        this.onSettingClickListener = onSettingClickListener;
    }

    @Override
    public void onClick(View v) {

        if (onSettingClickListener != null) {
            // Passes this row's own id rather than the id of the tapped child, so one listener can
            // tell rows apart.
            onSettingClickListener.onSettingClick(getId());
        }
    }

    public void setItemName(String name) {
        txtItem.setText(name);
    }

    public void setValue(String tips) {
        edtValue.setText(tips);
    }

    /**
     * 设置是否可编辑；
     * 目前忽略参数，总是设置为不可编辑
     */
    public void setEditEnable(boolean isEnabled) {
        edtValue.setEnabled(false);
    }

    public boolean isDataChanged() {

        // oldValue stays null until setOldValue runs, and equals(null) is false, so before that
        // call this reports a change. After setOldValue("5") with no edits, it returns false.
        return !edtValue.getText().toString().equals(oldValue);
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
        edtValue.setText(oldValue);
    }

    public String getValue() {

        return edtValue.getText().toString();
    }
}
