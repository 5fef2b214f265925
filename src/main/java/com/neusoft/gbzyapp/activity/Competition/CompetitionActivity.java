/*
 * Shows one competition's details and links out to its related screens. The competition id comes
 * from the intent extras, and the loadDataAsync task fetches the detail JSON over HTTP in the
 * background. That JSON is mapped into a CompetitionDetailInfo with road and photo lists, which is
 * stored in the shared competitionDetailInfo field. On the main thread, onPostExecute then fills
 * the banner through setTopFillData and the text and road rows through fillData, or hides the
 * indicator and shows a failure toast. The click handler reads the same field to open the rank or
 * apply pages, the photo grid, or the friends record screen.
 */
package com.neusoft.gbzyapp.activity.Competition;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.Competition.friends_record.MatchContactFragmentActivity;
import com.neusoft.gbzyapp.adapter.pictureGuid.PictureGuidAdapter;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.CompetitionDetailInfo;
import com.neusoft.gbzyapp.entity.CompetitionInfo;
import com.neusoft.gbzyapp.entity.CompetitionRoadInfo;
import com.neusoft.gbzyapp.entity.GuildImagesInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.CircleFlowIndicator;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.gbzyapp.view.ViewFlow;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionActivity extends BaseActivity implements View.OnClickListener {

    private CircleFlowIndicator indic;

    private ViewFlow viewFlow;

    private ImageView backImageView;
    private ArrayList<GuildImagesInfo> homePageList;
    private MarqueeText titleTextView;
    /**
     * Banner list given to the adapter: it starts empty and then either receives the first five
     * images or is replaced by a shallow clone of the whole image list.
     */
    ArrayList<GuildImagesInfo> lis = new ArrayList<GuildImagesInfo>();
    private RatingBar ratingBar;
    private TextView introductionTextView,photoNumber_TextView,comment_number_TextView,
            achievementList_number_TextView,sign_number_TextView,applyTextView;
    private RelativeLayout achievementListLayout,recordLayout;
    private LinearLayout competiton_discuss_Layout;

    private ImageView icon_ss_photo_ImageView;
    private CompetitionInfo competitionInfo;
    /**
     * Stays 0 when there are no extras or no CompetitionInfo, and 0 is then sent as the
     * competition id in the request.
     */
    private int cmptIdIn;
    /**
     * Written by the background task and read on the main thread by fillData and onClick. It is
     * null until a load succeeds, and is set back to null when the load fails.
     */
    private CompetitionDetailInfo competitionDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competition);
        // Must run before the task starts, because the request URL is built from cmptIdIn.
        getBundler();
        initView();
        // Listeners are attached after initView, which is what assigns the views they go on.
        setListener();
        try {
            // This catch only covers starting the task; failures during the download are handled
            // inside doInBackground.
            new loadDataAsync().execute();// 加载数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBundler() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            competitionInfo = (CompetitionInfo) bundle.getSerializable("competitionInfo");
            if(competitionInfo!=null){
                cmptIdIn = competitionInfo.getCmptId();
            }
        }
    }
    private void initView() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.competition);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        applyTextView = (TextView)findViewById(R.id.applyTextView);
        introductionTextView = (TextView)findViewById(R.id.introductionTextView);
        achievementList_number_TextView = (TextView)findViewById(R.id.achievementList_number_TextView);
        sign_number_TextView = (TextView)findViewById(R.id.sign_number_TextView);
        comment_number_TextView = (TextView)findViewById(R.id.comment_number_TextView);
        icon_ss_photo_ImageView = (ImageView)findViewById(R.id.icon_ss_photo_ImageView);
        photoNumber_TextView = (TextView)findViewById(R.id.photoNumber_TextView);
        indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        competiton_discuss_Layout = (LinearLayout)findViewById(R.id.competiton_discuss_Layout);
        recordLayout = (RelativeLayout)findViewById(R.id.recordLayout);
        achievementListLayout = (RelativeLayout)findViewById(R.id.achievementListLayout);

    }

    private void setListener() {
        backImageView.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        achievementListLayout.setOnClickListener(this);
        applyTextView.setOnClickListener(this);
        icon_ss_photo_ImageView.setOnClickListener(this);

    }

    // 设置banner数据
    private void setTopFillData() {
        // Relies on competitionDetailInfo being non-null, which holds because it is only called
        // from onPostExecute on a non-null result.
        homePageList = competitionDetailInfo.getGuildImagesList();
        if (homePageList != null && homePageList.size() > 0) {
            // Caps the banner at five images, e.g. 8 photos give the first 5 and 3 photos give a
            // clone of all 3.
            if (homePageList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    lis.add(homePageList.get(i));
                }
            } else {
                lis = (ArrayList<GuildImagesInfo>) homePageList
                        .clone();
            }

            viewFlow.setAdapter(new PictureGuidAdapter(this, lis,competitionDetailInfo));
            // The side buffer is set to the number of images actually shown.
            viewFlow.setmSideBuffer(lis.size()); // 实际图片张数，
            viewFlow.setFlowIndicator(indic);
            viewFlow.setTimeSpan(4500);
            viewFlow.setSelection(3000); // 设置初始位置
            // Automatic paging only starts when there are at least two images to cycle through.
            if(lis.size()>1){
                viewFlow.startAutoFlowTimer(); // 启动自动播放
            }

        }
    }

    //装载比赛详细信息
    private void fillData() {
        photoNumber_TextView.setText(competitionDetailInfo.getCmptPhotoNum()+"");
        ratingBar.setRating(competitionDetailInfo.getCmptStarLevel());
        comment_number_TextView.setText(competitionDetailInfo.getCmptStarLevel()+"");
        // A count of 0 shows the fixed "not signed in" text instead of the number.
        if(competitionDetailInfo.getCmptfriends()==0){
            sign_number_TextView.setText("未签到");
        }else{
            sign_number_TextView.setText(competitionDetailInfo.getCmptfriends()+"");
        }

        // A rank above 0 shows the unofficial-results label; onClick uses the same test to decide
        // whether the rank page can be opened.
        if(competitionDetailInfo.getCmptRank()>0){
            achievementList_number_TextView.setText("非官方成绩（仅供参考）");
        }else{
            achievementList_number_TextView.setText("暂无");

        }

        introductionTextView.setText(competitionDetailInfo.getCmptDesc()!=null?competitionDetailInfo.getCmptDesc():"");
        if(competitionDetailInfo.getCmptName()!=null){
            titleTextView.setText(competitionDetailInfo.getCmptName());
        }
        // The apply button is only made visible when the flag equals 1; this method never hides
        // it.
        if(1==competitionDetailInfo.getIsCmptApplied()){
            applyTextView.setVisibility(View.VISIBLE);
        }
        ArrayList<CompetitionRoadInfo> infoList = competitionDetailInfo.getCmptRoadList();
        // Each non-null road gets its own inflated row appended to the discussion layout, and null
        // entries are skipped.
        if(infoList!=null&&infoList.size()>0){
            for(int i=0;i<infoList.size();i++){
                // Declared final so the click listener below can capture both the road and its row
                // view.
                final CompetitionRoadInfo info = infoList.get(i);
                if(info!=null){
                    final View view = GBZYApplication.getInstance().inflater.inflate(R.layout.competition_discuss, null);
                    RelativeLayout competition_title_Layout = (RelativeLayout)view.findViewById(R.id.competition_title_Layout);

                    TextView competition_discuss_title_TextView = (TextView)view.findViewById(R.id.competition_discuss_title_TextView);
                    TextView competition_discuss_Detail_TextView = (TextView)view.findViewById(R.id.competition_discuss_Detail_TextView);

                    // A missing name or description is shown as empty text, so a recycled or
                    // default value never stays in the row.
                    if(info.getCmptRoadName()!=null){
                        competition_discuss_title_TextView.setText(info.getCmptRoadName());
                    }else{
                        competition_discuss_title_TextView.setText("");
                    }
                    if(info.getCmptRoadDesc()!=null){
                        competition_discuss_Detail_TextView.setText(info.getCmptRoadDesc());
                    }else{
                        competition_discuss_Detail_TextView.setText("");
                    }
                    competiton_discuss_Layout.addView(view);
                    competition_title_Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row only expands when the description is non-blank and is not
                            // the literal text "null" in any case. Each tap then switches the
                            // detail block between GONE and VISIBLE, and a block in any state
                            // other than GONE goes to GONE first.
                            if(info.getCmptRoadDesc()!=null&&!"".equals(info.getCmptRoadDesc().trim())&&!"null".equals(info.getCmptRoadDesc().trim().toLowerCase())){
                                RelativeLayout competition_discuss_Layout = (RelativeLayout)view.findViewById(R.id.competition_discuss_Layout);
                                if(competition_discuss_Layout.getVisibility()==View.GONE){
                                    competition_discuss_Layout.setVisibility(View.VISIBLE);
                                }else{
                                    competition_discuss_Layout.setVisibility(View.GONE);
                                }
                            }


                        }
                    });

                }
            }
        }

    }

    @Override
    protected void onPause() {
        // Dismisses the progress dialog so it is not left showing when the activity leaves the
        // foreground mid-load.
        dismissProgressDialog();
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.recordLayout:
                // Opens the friends record screen with no extras.
                GbzyTools.getInstance().startActivity(this, MatchContactFragmentActivity.class,
                        null);
                break;
            case R.id.achievementListLayout:
                Bundle bundle = new Bundle();
                // The null check covers taps made before loading finishes; without a positive rank
                // the tap does nothing.
                if(competitionDetailInfo!=null&&competitionDetailInfo.getCmptRank()>0){
                    bundle.putString("url", competitionDetailInfo.getRankURL());
                    bundle.putString("title", getResources().getString(R.string.achievementList));
                    GbzyTools.getInstance().startActivity(this, UrlActivity.class,
                            bundle);
                }

                break;

            case R.id.applyTextView:
                Bundle applyBundle = new Bundle();
                // The apply page opens whenever details are loaded, with the URL and the localized
                // title passed under the keys UrlActivity reads.
                if(competitionDetailInfo!=null){
                    applyBundle.putString("url", competitionDetailInfo.getApplyURL());
                    applyBundle.putString("title", getResources().getString(R.string.apply));
                    GbzyTools.getInstance().startActivity(this, UrlActivity.class,
                            applyBundle);
                }

                break;

            case R.id.icon_ss_photo_ImageView:
                if(competitionDetailInfo!=null){
                    Bundle guildDetailbundle = new Bundle();
                    // The whole detail object is passed in serialized form under the key that
                    // GuildImageDetailActivity reads back.
                    guildDetailbundle.putSerializable("competitionDetailInfo", competitionDetailInfo);//比赛图片信息
                    GbzyTools.getInstance().startActivity(this, GuildImageDetailActivity.class,
                            guildDetailbundle);
                }

                break;

            default:
                break;

        }
    }
    /**
     * 异步加载数据
     *
     */
    class loadDataAsync extends AsyncTask<Object, Integer, CompetitionDetailInfo> {

        @Override
        protected void onPreExecute() {
            // Shows the blocking dialog before the request starts; onPostExecute dismisses it on
            // both outcomes.
            showProgressDialog(CompetitionActivity.this);
            super.onPreExecute();
        }

        @Override
        protected CompetitionDetailInfo doInBackground(Object... params) {
            try {
                HttpInterfaceTools tools = HttpInterfaceTools.getInstance();
                // Query parameters are appended by plain concatenation, e.g. competition 12 gives
                // "...appId=<app>&cmptIdIn=12&userIdIn=<user>".
                String result = tools
                        .get(ConstValue.getInstances().GETCOMPETITIONDETAIL_URL + "appId="
                                + FusionCode.getInstance().APPID + "&cmptIdIn="
                                + cmptIdIn + "&userIdIn=" + userId);
                JSONObject jsonObject;
                if (null != result) {
                    jsonObject = new JSONObject(result);
                    if (null != jsonObject) {
                        // This new instance only supplies the class for the parser and is replaced
                        // by the parser's result.
                        competitionDetailInfo = new CompetitionDetailInfo();
                        competitionDetailInfo = (CompetitionDetailInfo) ParseJSONTools
                                .getInstance().fromJsonToJava(jsonObject,
                                        competitionDetailInfo.getClass());
                        //赛道
                        JSONArray cmptRoadListJSONArray = jsonObject.optJSONArray("cmptRoadList");

                        if (cmptRoadListJSONArray != null && cmptRoadListJSONArray.length() > 0) {
                            ArrayList<CompetitionRoadInfo> roadList = new ArrayList<CompetitionRoadInfo>();
                            for (int i = 0; i < cmptRoadListJSONArray.length(); i++) {
                                JSONObject cmptRoadJSONOBject = cmptRoadListJSONArray.optJSONObject(i);
                                if (null != cmptRoadJSONOBject) {
                                    CompetitionRoadInfo roadInfo = new CompetitionRoadInfo();
                                    CompetitionRoadInfo roadInfo1 = (CompetitionRoadInfo) ParseJSONTools
                                            .getInstance().fromJsonToJava(cmptRoadJSONOBject,
                                                    roadInfo.getClass());
                                    roadList.add(roadInfo1);
                                }
                            }
                            // The road list is only attached when the top-level parse produced an
                            // object.
                            if (competitionDetailInfo != null) {
                                competitionDetailInfo.setCmptRoadList(roadList);
                            }
                        }

                        //比赛照片
                        JSONArray cmptPhotosListJSONArray = jsonObject.optJSONArray("cmptPhotos");

                        if (cmptPhotosListJSONArray != null && cmptPhotosListJSONArray.length() > 0) {
                            ArrayList<GuildImagesInfo> guildImagesList = new ArrayList<GuildImagesInfo>();
                            for (int i = 0; i < cmptPhotosListJSONArray.length(); i++) {
                                JSONObject cmptPhotosJSONOBject = cmptPhotosListJSONArray.optJSONObject(i);
                                if (null != cmptPhotosJSONOBject) {
                                    GuildImagesInfo imagesInfo = new GuildImagesInfo();
                                    GuildImagesInfo imagesInfo1 = (GuildImagesInfo) ParseJSONTools
                                            .getInstance().fromJsonToJava(cmptPhotosJSONOBject,
                                                    imagesInfo.getClass());
                                    if(imagesInfo1!=null){
                                        //原始图
                                        imagesInfo1.setOriginalpic(ConstValue.getInstances().SLIMAGE_URL + "1/"
                                                + competitionDetailInfo.getCmptId() + "/" + imagesInfo1.getPhotoName());
                                    }

                                    guildImagesList.add(imagesInfo1);
                                }
                            }
                            if (competitionDetailInfo != null) {
                                competitionDetailInfo.setGuildImagesList(guildImagesList);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any network, JSON or parsing exception discards the partial result, so
                // onPostExecute takes the failure path.
                competitionDetailInfo = null;
            }

            return competitionDetailInfo;
        }

        @Override
        protected void onPostExecute(CompetitionDetailInfo Info) {
            // The dialog is dismissed before either branch so it never outlives the request.
            dismissProgressDialog();
            if (Info!=null) {
                setTopFillData();
                fillData();
            } else {
                // With no data the banner indicator is hidden and a "failed to get data" toast is
                // shown.
                indic.setVisibility(View.GONE);
                showToast(CompetitionActivity.this, "获取数据失败");
            }

            super.onPostExecute(Info);
        }
    }
}
