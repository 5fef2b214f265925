package com.neusoft.gbzyapp.ui.fragment.run;

import com.neusoft.gbzyapp.ui.fragment.BaseFragment;

/**
 * 跑步中各页面（实时数据、每公里数据、跑步页本身）的基类
 */
public class RunningBaseFrament extends BaseFragment {

}
