/*
 * Base for the history-analysis tab fragments, holding the host activity, the data-source flag and
 * the shared summary and chart views. onCreate casts the host to HistoryEvenAnalyseActivity2 and
 * reads the "from_flag" extra. onCreateView inflates the shared layout, finds the chart container,
 * the three RunInfoRecView summary views and the toggle button, and registers this fragment as the
 * button's click listener. Subclasses call super first in both methods and then fill in the views
 * and react to the button.
 */
package com.neusoft.gbzyapp.ui.fragment.run.analyse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.activity.personalInfor.HistoryEvenAnalyseActivity2;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.ui.view.RunInfoRecView;
import com.neusoft.smxk.app.R;

public class AnalyseBaseFragment extends BaseFragment {

	protected RunInfoRecView averageView, maxView, minView;
	protected LinearLayout	linChartContainer;
	protected View			mView;
	protected int			from;
	protected Button		btnPer;

	protected HistoryEvenAnalyseActivity2 mContext;

	/** 配速默认为千米配速 */
	protected final int	FLAG_KM			= 1000;
	/**
	 * Metres per pace segment: FLAG_KM groups by 1000 m and FLAG_M by 100 m.
	 */
	protected final int	FLAG_M			= 100;
	protected int		perFlag			= FLAG_KM;

	/** 总路程 */
	protected double	length;

	// 按时
	protected final int	FLAG_TIME_MIN_1		= 60;
	/**
	 * These are 60 and 600, on the same scale the subclasses use when they compare cost time
	 * against 30 * 60.
	 */
	protected final int	FLAG_TIME_MIN_10	= 60 * 10;
	protected int		timeFlag			= FLAG_TIME_MIN_1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mContext = (HistoryEvenAnalyseActivity2) getActivity();
		// Subclasses treat 0 as local data; any other value is treated as remote data, and that
		// includes the default of 1 when the extra is missing.
		from = getActivity().getIntent().getIntExtra("from_flag", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_history_analyse, null);
		linChartContainer = (LinearLayout) mView.findViewById(R.id.lin_chart_container);
		averageView = (RunInfoRecView) mView.findViewById(R.id.view_histroy_analyse_average);
		maxView = (RunInfoRecView) mView.findViewById(R.id.view_histroy_analyse_max);
		minView = (RunInfoRecView) mView.findViewById(R.id.view_histroy_analyse_min);
		btnPer = (Button) mView.findViewById(R.id.btn_history_analyse_100m);
		// The same listener serves every subclass, and each subclass overrides onClick to switch
		// between its two lists.
		btnPer.setOnClickListener(this);
		return mView;
	}
}
