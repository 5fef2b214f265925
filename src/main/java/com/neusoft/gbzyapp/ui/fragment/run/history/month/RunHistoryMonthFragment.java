/*
 * Hosts the month history page for the inherited month offset currPageIndex. Each move builds a
 * new HistoryMonthFragment for the current offset, registers itself as that fragment's result
 * listener and hands it to one of the base class's instantiate methods, setting the success flag
 * for that move. turnToMonth only computes the offset from a month's first day and builds no
 * fragment.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.month;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.ui.fragment.run.history.BaseRunHistoryFragment;
import com.neusoft.gbzyapp.util.DateUtil;

public class RunHistoryMonthFragment extends BaseRunHistoryFragment {

    private HistoryMonthFragment monthFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The listener is set before the fragment is placed, because its first initData can report
        // a result at once.
        monthFragment = new HistoryMonthFragment(currPageIndex);
        monthFragment.setRequestResultListener(this);
        instantiateFramentRight(monthFragment);
        // For the current month success is set true here; other months leave it as it was.
        if (currPageIndex == 0) {
            success = true;
        }
        return mView;
    }

    public void setCurrentView() {
        currPageIndex = 0;
        monthFragment = new HistoryMonthFragment(currPageIndex);
        monthFragment.setRequestResultListener(this);
        instantiateFrament(monthFragment);
    }

    @Override
    public void showPre() {
        // Unlike showNext, which sets success true, moving this way clears it first.
        success = false;
        monthFragment = new HistoryMonthFragment(currPageIndex);
        monthFragment.setRequestResultListener(this);
        instantiateFramentRight(monthFragment);
    }

    @Override
    public void showNext() {
        monthFragment = new HistoryMonthFragment(currPageIndex);
        monthFragment.setRequestResultListener(this);
        success = true;
        instantiateFramentLeft(monthFragment);
    }

    /**
     * 0 selects the current month; any other value is taken as a month's first day, and the offset
     * becomes the month gap between it and the current month's first day.
     */
    public void turnToMonth(long lastMonthFirstTime) {
        if (lastMonthFirstTime == 0) {
            currPageIndex = 0;
        } else {
            long thisWeekFirst = DateUtil.getFirstDayOfMonth(0);
            currPageIndex = DateUtil.getMonthSpace(lastMonthFirstTime, thisWeekFirst);
        }
    }
}
