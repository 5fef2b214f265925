/*
 * Moves keyboard focus into or out of an EditText and shows or hides the soft keyboard to match.
 */
package com.neusoft.gbzyapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText相关处理
 */
public class EditTextUtil {

    /**
     * 清除EditText的焦点
     * 
     * 隐藏软键盘并将焦点转移到父控件
     * @param mContext
     * @param edt
     */
    public static void clearEditFoucus(Activity mContext, EditText edt) {
        // The keyboard is hidden using the EditText's window token. The parent is then made
        // focusable and given focus so that the EditText loses it; this requires the parent to be
        // a View.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        ((View) edt.getParent()).setFocusable(true);
        ((View) edt.getParent()).setFocusableInTouchMode(true);
        ((View) edt.getParent()).requestFocus();
        ((View) edt.getParent()).requestFocusFromTouch();
    }
    
    /**
     * 设置EditText的焦点
     * 
     * 注：设置焦点后，EditText在没有输入文字时，光标会出现
     * @param mContext
     * @param edt
     */
    public static void requestEditFoucus(Activity mContext, EditText edt) {
        // Focusable in touch mode must be set as well, or requestFocus has no effect on a touch
        // device.
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();

        /**强制开启软键盘**/  
        InputMethodManager inputManager = (InputMethodManager)edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        inputManager.showSoftInput(edt, 2);  
    }

}
