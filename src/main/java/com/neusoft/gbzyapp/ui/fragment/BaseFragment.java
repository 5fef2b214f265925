/*
 * Gives fragments shared helpers: empty initView, initData and onClick hooks for subclasses to
 * override, a loading dialog, and toasts for text or string resources. It also swaps the child
 * fragment shown in R.id.fragment_container, with or without slide animations. The dialog is
 * created lazily, kept in a field and reused, so dismissProgressDialog has an effect only after
 * showProgressDialog has run.
 */
package com.neusoft.gbzyapp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public PreferencesUtil preferencesUtil;
    private Dialog getResourceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void showProgressDialog(Context context) {
        // Built once on the first call, using that call's context and the application's shared
        // inflater. Later calls reuse it and show it only if it is hidden.
        if (getResourceDialog == null) {
            View view = GBZYApplication.getInstance().inflater.inflate(R.layout.load_dialog, null);
            getResourceDialog = new Dialog(context, R.style.FullScreenDialog);
            getResourceDialog.setContentView(view);
        }
        if (!getResourceDialog.isShowing())
            getResourceDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing before the dialog has been created.
        if (getResourceDialog != null)
            getResourceDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
    }

    public void showMessage(Context mContext, String text, int type) {
        // Type 0 gives a short toast; 1 and any other value give a long one.
        switch (type) {
            case 0://Toast.LENGTH_SHORT
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                break;
            case 1://Toast.LENGTH_LONG
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Same as the text version, but takes a string resource id.
     */
    public void showMessage(Context mContext, int text, int type) {
        switch (type) {
            case 0://Toast.LENGTH_SHORT
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                break;
            case 1://Toast.LENGTH_LONG
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                break;
        }
    }

    protected void instantiateFrament(Fragment fgm) {
        try {
            // Uses the child fragment manager, so the container must be in this fragment's own
            // view. Any exception, such as one from committing after the state is saved, is
            // printed and not rethrown.
            FragmentTransaction fgManager = this.getChildFragmentManager().beginTransaction();
            fgManager.replace(R.id.fragment_container, fgm);
            fgManager.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void instantiateFramentRight(Fragment fgm) {//切换页面显示动画
        try {
            FragmentTransaction fgManager = this.getChildFragmentManager().beginTransaction();
            // Arguments are enter, exit, pop-enter and pop-exit. Going forward uses the right-side
            // animations, and going back uses the left-side ones.
            fgManager.setCustomAnimations(R.anim.fragment_push_right_in, R.anim.fragment_push_right_out,
                    R.anim.fragment_push_left_in, R.anim.fragment_push_left_out);
            fgManager.replace(R.id.fragment_container, fgm);
            fgManager.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void instantiateFramentLeft(Fragment fgm) {//切换页面显示动画
        try {
            FragmentTransaction fgManager = this.getChildFragmentManager().beginTransaction();
            // Uses the left-side animations both going forward and on back navigation.
            fgManager.setCustomAnimations(R.anim.fragment_push_left_in, R.anim.fragment_push_left_out,
                    R.anim.fragment_push_left_in, R.anim.fragment_push_left_out);
            fgManager.replace(R.id.fragment_container, fgm);
            fgManager.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
