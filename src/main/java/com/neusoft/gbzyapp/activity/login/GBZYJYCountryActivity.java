/*
 * Shows a letter-indexed list of countries, loaded from a serialized asset, and returns the chosen
 * one to the caller. init marks the entry whose name matches the incoming "country_name" extra,
 * scrolls to it, and builds the letter bar from the entries' keys. Touching a letter jumps to the
 * first entry whose key starts with it. Tapping an entry returns its name and code with result
 * code 1 and closes the screen. firstVisible starts at the matched entry and is then updated on
 * every scroll.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyjy.app.entity.CountryEntity;
import com.neusoft.smxk.app.R;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class GBZYJYCountryActivity extends GBZYLoginBaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        StickyListView.OnHeaderClickListener,
        NeuLetterView.OnTouchingLetterChangedListener {

    private StickyListView stickyList;

    private GBZYJYCountryAdapter adapter;

    private NeuLetterView myView;

    public List<CountryEntity> list;

    private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";

    private int firstVisible;

    public static final String TAG = "GBZYJYCountryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_list);
        init();
        setListener();
    }
    /*
     * 获取国家数据
     */

    private void init() {
        String temp = getIntent().getStringExtra("country_name");
        try {
            // The asset holds a Java-serialized list of CountryEntity; if anything throws while it
            // is read, the list is left empty, so no rows appear and firstVisible stays 0.
            ObjectInputStream in = new ObjectInputStream(this.getAssets().open(
                    "country_code/country_code"));
            list = (List<CountryEntity>) in.readObject();
            in.close();
        } catch (Exception e) {
            list = new ArrayList<CountryEntity>();
            e.printStackTrace();
        }
        // Every entry's status is reset, so only name matches get 1; if two entries share the
        // name, both are marked and the later one sets firstVisible.
        for (int i = 0; i < list.size(); i++) {
            CountryEntity ce = list.get(i);
            if (temp.equals(ce.getName())) {
                ce.setStatus(1);
                firstVisible = i;
            } else {
                ce.setStatus(0);
            }
        }
        stickyList = (StickyListView) findViewById(R.id.list);
        myView = (NeuLetterView) findViewById(R.id.letterView);
        // The letter bar's keys come from list, so they are set only after loading.
        myView.setKey(getLetterKey());
        adapter = new GBZYJYCountryAdapter(this, list);
        stickyList.setAdapter(adapter);
        stickyList.setSelection(firstVisible);
        stickyList.setDrawingListUnderStickyHeader(true);
        // The Handler is created on the main thread here, so the adapter refresh runs on the UI
        // thread 5000 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 5000);

        stickyList.setTextFilterEnabled(true);
        myView.setOnTouchingLetterChangedListener(this);
    }

    /*
     * 设置监听
     */
    private void setListener() {
        stickyList.setOnScrollListener(this);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LIST_POSITION, firstVisible);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Records the top visible row on every scroll; onSaveInstanceState stores this value under
        // KEY_LIST_POSITION.
        firstVisible = firstVisibleItem;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CountryEntity ce = (CountryEntity) parent.getItemAtPosition(position);
        // Statuses are cleared before the tapped entry is marked, so among list entries only that
        // one keeps status 1.
        for (CountryEntity entity : list) {
            entity.setStatus(0);
        }
        ce.setStatus(1);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.setClass(GBZYJYCountryActivity.this, GBZYRegisterActivity.class);
        intent.putExtra("country_name", ce.getName());
        intent.putExtra("code", ce.getCode());
        // Callers read result code 1 with the "country_name" and "code" extras; the class set on
        // the intent plays no part in delivering the result.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onHeaderClick(StickyListView l, View header, int itemPosition,
            long headerId, boolean currentlySticky) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // alphaIndexer returns list.size() when no key starts with s, so in that case the list
        // doesn't scroll.
        if (alphaIndexer(s) < list.size()) {
            int position = alphaIndexer(s);
            // 滚动listview到某个位置
            stickyList.setSelection(position);
        }

    }

    /**
     * Scans in list order for the first entry whose key starts with s; with keys A, A, B and s =
     * "B" it returns 2.
     */
    public int alphaIndexer(String s) {
        int i = 0;
        for (CountryEntity ce : list) {
            if (ce.getKey().startsWith(s))
                break;
            i++;
        }
        return i;
    }

    public String[] getLetterKey() {
        List<String> sections = new ArrayList<String>();
        // "#" always comes first, followed by each distinct key in list order: keys A, A, B give
        // #, A, B.
        sections.add("#");
        for (CountryEntity s : list) {
            if (!sections.contains("" + s.getKey()))
                sections.add(s.getKey());
        }
        return sections.toArray(new String[sections.size()]);
    }

}
