/*
 * Shows a competition's photos in a grid, titled with the competition name. getBundler reads the
 * CompetitionDetailInfo that CompetitionActivity passes under "competitionDetailInfo" and takes
 * its name and image list. initView has to run after it so the title can use the name. fillData
 * runs last, once the GridView has been found, and gives it an adapter only when there is at least
 * one image.
 */
package com.neusoft.gbzyapp.activity.Competition;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.Competition.GuidImageItemAdapter;
import com.neusoft.gbzyapp.entity.CompetitionDetailInfo;
import com.neusoft.gbzyapp.entity.GuildImagesInfo;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class GuildImageDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private MarqueeText titleTextView;
    private GridView photoGridView;
    private String cmptName;
    private ArrayList<GuildImagesInfo> homePageList;
    private CompetitionDetailInfo competitionDetailInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guildimage_item);
        getBundler();
        initView();
        setListener();
        fillData();
    }

    private void getBundler() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Without extras or this object, both the name and the image list stay null.
            competitionDetailInfo = (CompetitionDetailInfo) bundle.getSerializable("competitionDetailInfo");
            if(competitionDetailInfo!=null){
                cmptName =  competitionDetailInfo.getCmptName();
                homePageList = competitionDetailInfo.getGuildImagesList();
            }
        }
    }
    private void initView() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
        // Falls back to the fixed "image details" title when no competition name was passed.
        if(cmptName!=null){
            titleTextView.setText(cmptName);
        }else{
            titleTextView.setText("图片详情");
        }
        photoGridView = (GridView) findViewById(R.id.photoGridView);
    }

    private void setListener() {
        backImageView.setOnClickListener(this);
    }

    private void fillData() {
        // A null or empty list leaves the grid without an adapter, so it shows nothing.
        if(homePageList!=null&&homePageList.size()>0){
            GuidImageItemAdapter adapter = new GuidImageItemAdapter(this,homePageList);
            photoGridView.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;

            default:
                break;

        }
    }
}
