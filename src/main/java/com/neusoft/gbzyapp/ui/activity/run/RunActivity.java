/*
 * Hosts the run screen, taking a run from the start screen through an optional countdown to
 * recording and pausing, then resuming or discarding an unfinished route. Data comes from a
 * started and bound GPS service whose callbacks post messages to mHandler. On the main thread,
 * mHandler feeds location, track points and elapsed time to the start, running and map fragments.
 * User actions and the fragments talk through EventBus RunActionEvents handled in onEvent. Run
 * state is shared between fields, preferences (routeId, step, total and start time, pause flag)
 * and the database, and it is restored in onCreate from either a saved bundle or preferences.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.activity.run.GBZYGPSService;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.WeatherEntity;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.ui.fragment.run.RunStartFragment;
import com.neusoft.gbzyapp.ui.fragment.run.RunningFragment;
import com.neusoft.gbzyapp.ui.fragment.run.RunningMapInfoFragment;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.smxk.app.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步首页 
 */
public class RunActivity extends BaseFragmentActivity {

    private final String TAG = "RunActivity";
    private TextView             countdown_txt,txt_run_start_go;//跑步倒计时
    private RelativeLayout       run_count_down_layout;
    private FrameLayout          mFragmentContainer;
    private FrameLayout          mFragmentControllerContainer;  // start 或者 keymap||history||setting 界面
    private RunStartFragment     runStartFragment;          // 开始界面
    private RunningFragment      runningFragment;          // 跑步时的显示fragment(非地图的)(时间 公里数等)
    private RunningMapInfoFragment runningInfoFragment;        // 跑步时的地图 fragment
    private ImageView            btnPre;
    private AMapLocation         aMapLocation;              // 当前定位
    public WeatherEntity    weather;
    public GBZYDatabaseManager  dataBaseManager;
    private long                 userId;                    // 当前用户id
    private boolean              isShowMap;                 // true,转到地图模式
    private boolean              isStarted            = false;
    /**
     * Starts true so that the service stays paused until runStarted or a resumed route clears it;
     * onPauseRun toggles it.
     */
    private boolean              isRunPause           = true;       // 跑步暂停
    /**
     * Makes sure a launch intent with flag 0 posts ACTION_GOTO_RUN_START only once, even though
     * onResume re-reads the same intent each time.
     */
    private boolean              isGouRunStart        = false;  //开始跑步
    public GBZYApplication  gApp;
    public GBZYGPSService   gService;                  // gps数据采集服务--------
    //定义时间
    public TimeCount timeCount;
    public long endTime;
    
    /**
     * Bound in every onResume. gService is null until onServiceConnected runs, so the dialog
     * buttons, runStarted and onActivityResult all need the connection to have happened first.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            gService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.e("onServiceConnected", "onServiceConnected------F");
            // Once connected, the service pushes location, track and time updates through
            // mCallback instead of the activity polling it.
            gService = ((GBZYGPSService.GpsBinder) service).getService();
            gService.registerCallback(mCallback);// 注册界面更新事件
            // An empty map track means there is nothing to resume, so any run status the service
            // carried over is reset.
            if (runningInfoFragment.mapList.size() == 0) { // 没有轨迹时清除跑步状态
                gService.clearRunStatus();
            }
            // mBundle is only set when the activity was recreated from saved state; the restored
            // pause flag is then pushed to the service.
            if ( mBundle != null ) {
                gService.setRunPause( isRunPause );
            }
        }

    };

    /**
     * These callbacks only wrap their arguments in messages, so every UI change happens in
     * mHandler on the main thread.
     */
    private GBZYGPSService.ICallback mCallback = new GBZYGPSService.ICallback() {

        @Override
        public void locationChange( AMapLocation aMapLocation ) {
            mHandler.sendMessage( mHandler.obtainMessage( UPDATE_MAP_LOCATION , aMapLocation ) );
        }

        @Override
        public void onDrawMapLine( PositionEntity positionEntity ) {
            mHandler.sendMessage( mHandler.obtainMessage( DRAW_MAP_LINE , positionEntity ) );
        }

        @Override
        public void updateLockUI( int costTime) {
            mHandler.sendMessage( mHandler.obtainMessage( UPDATE_LOCK_UI , costTime ) );
        }

    };

    private final int UPDATE_MAP_LOCATION = 1001;    // 地图定位
    private final int DRAW_MAP_LINE       = 1002;    // 地图开画运动轨迹
    private final int UPDATE_LOCK_UI      = 1003;     // 更新跑步时间界面
    private final int INIT_WEATHER        = 1004;
    public int costTime;


    /**
     * Created during construction on the main thread, so it dispatches service updates on that
     * thread's looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
                case UPDATE_MAP_LOCATION:
                    runningInfoFragment.updateMapInfo( (AMapLocation) msg.obj );
                    // Weather is requested only while weather is null. getWeather leaves it
                    // non-null, so only the first location fix triggers a request, and
                    // aMapLocation is stored only on that pass.
                    if(null==weather    && msg.obj != null ){
                        aMapLocation = (AMapLocation)msg.obj;
                        getWeather( aMapLocation );
                    }
                    // The start screen is refreshed on every fix, with the weather known so far,
                    // which may be an empty entity before the response arrives.
                    runStartFragment.updateUI( weather,aMapLocation );

                    break;
                case DRAW_MAP_LINE:
                    PositionEntity pe = (PositionEntity) msg.obj;
                    runningInfoFragment.onDrawMapLine( pe );
                    // Each new track point both extends the map line and updates the running
                    // figures.
                    runningFragment.updateUI( pe );
                    break;
                case UPDATE_LOCK_UI:
                    // The service reports the elapsed run time as a boxed Integer. It is kept in
                    // costTime and then shown through updateRunInfoUI.
                    costTime = (Integer)msg.obj ;
                    updateRunInfoUI();
                    break;

                case INIT_WEATHER:
                    weather = (WeatherEntity)msg.obj;
                    break;
            }
        }
    };

    public String routeId;  // 路线ID

    public double totalLength = 0D; // 总公里数


    /**
     * Registered for screen off and on. While a run has started, either change posts an unlock
     * event; before the start, screen changes are ignored.
     */
    private final BroadcastReceiver receiver    = new BroadcastReceiver() {
                                                    
                                                    @Override
                                                    public void onReceive( Context context, Intent intent ) {
                                                        if ( isStarted ) {
                                                            EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_RUN_UNLOCK ) );
                                                        }

                                                    }
                                                };
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate( Bundle bundle ) {
        // Views are set up before data because the start fragment and the map fragment must exist
        // before isReStartRun or onCreateAgain read the map track. initData opens the database
        // they use.
        super.onCreate( bundle );
        setContentView( R.layout.activity_run_home );
        mContext = this;
        gApp = (GBZYApplication) getApplication();
        System.out.println( "--------onCreate-------" );
        initView();
        setLisenter();
        initData();
        // Starting the service before binding it in onResume lets it keep running apart from the
        // binding.
        startStepService();
        if ( bundle == null ) {
            // On a fresh launch the stored pause flag is reset to true and preferences are checked
            // for an unfinished route.
            preferencesUtil.put( "isRunPause", isRunPause );
            preferencesUtil.commit();
            isReStartRun();
        } else {
            mBundle = bundle;
            onCreateAgain( bundle );
        }
        EventBus.getDefault().register( this );

    }

    public void onCreateAgain( Bundle savedInstanceState ) {

        // Only the pause and started flags come from the bundle. costTime and routeId are read from
        // preferences, not from the values put into outState.
        isRunPause = savedInstanceState.getBoolean( "isRunPause" );
        // A bundle saved before the run started only restores the pause flag and leaves the start
        // screen in place.
        if ( !savedInstanceState.getBoolean( "isStarted" ) ) {
            return;
        }
        costTime = preferencesUtil.getInt( preferencesUtil.RUN_TOTAL_TIME, 0 );
        routeId = preferencesUtil.getString( "routeId", "" );
        // Recreation during a started run restores it: the map track is redrawn and
        // the running screen is shown locked.
        isStarted = true;
        runningInfoFragment.onReDrawMap();
        instantiateFrament( runningFragment, "RunningFragment" );
        EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_RUN_LOCK ) );
        updateRunInfoUI();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // onCreateAgain reads these two keys back only as a check of whether a run was started.
        outState.putInt( "costTime", costTime );
        outState.putString( "routeId", routeId );
        outState.putBoolean( "isRunPause", isRunPause );
        outState.putBoolean( "isStarted", isStarted );
    }

    /**
     * Offers to resume a route when preferences still hold a non-empty routeId and a non-zero
     * total time. A route stored with zero time is ignored, and nothing in preferences is touched
     * then.
     */
    public void isReStartRun() {
        final String tempId = preferencesUtil.getString( "routeId", "" );
        final int tempCostTime = preferencesUtil.getInt(
                preferencesUtil.RUN_TOTAL_TIME, 0 );
        if ( !"".equals( tempId ) && tempCostTime != 0 ) {
            dataBaseManager.upDateMyRestartStatus( userId, tempId );
            // A dialog is offered only when the first track segment has at least two points,
            // enough for a line. Otherwise the route analysis rows are deleted and the in-memory
            // track is emptied.
            if ( runningInfoFragment.mapList.size() > 0
                    && runningInfoFragment.mapList.get( 0 ).size() > 1 ) {
                AlertDialog.Builder ab = new AlertDialog.Builder( this );
                ab.setMessage( "您有一条未保存的路线,请问现在继续跑步吗?" );
                ab.setCancelable( false );
                ab.setNegativeButton( "继续", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        // Resuming marks the run started and unpaused, stores the flag, redraws
                        // the saved track and restores time and routeId. It then shows the locked
                        // running screen, as onCreateAgain does.
                        isStarted = true;
                        isRunPause = false;
                        preferencesUtil.put( "isRunPause", isRunPause );
                        preferencesUtil.commit();
                        runningInfoFragment.onReDrawMap();
                        gService.setRunPause( isRunPause );
                        costTime = preferencesUtil.getInt(
                                preferencesUtil.RUN_TOTAL_TIME, 0 );
                        routeId = tempId;
                        instantiateFrament( runningFragment, "RunningFragment" );
                        EventBus.getDefault().post(
                                new RunActionEvent(
                                        RunActionEvent.ActionEvent.ACTION_RUN_LOCK ) );
                        updateRunInfoUI();
                    }
                } );
                ab.setPositiveButton( "抛弃", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        // Discarding clears the service status, the route's positions and analysis
                        // rows, and the routeId, total time, step and start time preferences. It
                        // then resets step counting, so the next run starts from zero.
                        gService.clearRunStatus();
                        dataBaseManager
                                .removeAllPostionByRouteId( tempId );
                        dataBaseManager
                                .removeAllRouteAnalysisByRouteId( tempId );
                        preferencesUtil.remove( "routeId" );
                        preferencesUtil
                                .remove( preferencesUtil.RUN_TOTAL_TIME );
                        preferencesUtil.remove( "step" );
                        preferencesUtil
                                .remove( preferencesUtil.RUN_START_TIME );
                        gService.reInitStep();
                        routeId = "";
                        costTime = 0;
                        
                        runningInfoFragment.onGiveUpRun();
                        dialog.dismiss();
                    }
                } );

                ab.show();
            } else {
                dataBaseManager.removeAllRouteAnalysis();
                runningInfoFragment.mapList.clear();
            }
        }

    }

    private void initView() {
        run_count_down_layout = (RelativeLayout) findViewById( R.id.run_count_down_layout );
        countdown_txt = (TextView) findViewById( R.id.countdown_txt );
        txt_run_start_go = (TextView) findViewById( R.id.txt_run_start_go );
        mFragmentContainer = (FrameLayout) findViewById( R.id.fragment_container );
        mFragmentControllerContainer = (FrameLayout) findViewById( R.id.fragment_ui_controller_container );
        runStartFragment = new RunStartFragment();
        runningFragment = new RunningFragment();
        // The map fragment is declared in the layout and looked up, while the start and running
        // fragments are created here and swapped into the container.
        runningInfoFragment = (RunningMapInfoFragment) getSupportFragmentManager().findFragmentById( R.id.fragment_map );
        instantiateFrament( runStartFragment, "RunStartFragment" );
        btnPre = (ImageView) findViewById( R.id.btn_pre );
        btnPre.setOnClickListener( this );
        txt_run_start_go.setOnClickListener( this );
    }

    private void setLisenter() {
        
    }

    public void initData() {
        // A user id of 0 is treated by runStarted as no logged-in user and changes how the route
        // id is built.
        userId = preferencesUtil.getLong( "user_id", 0l );

        dataBaseManager = new GBZYDatabaseManager( this );
        dataBaseManager.open();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is bound on every resume and unbound only in onDestroy.
        bindStepService();
        // With GPS off a dialog asks the user to enable it; the map fragment's location is
        // activated only when GPS is on.
        if ( !RunUIUtil.isOpenGPS( mContext ) ) {
            RunUIUtil.showOpenGPSDialog( mContext, this );
        } else {
            runningInfoFragment.activate();
        }
        registerScreenActionReceiver();
        // getIntent still returns the launch intent here, because onNewIntent does not replace it;
        // isGouRunStart keeps this from repeating.
        startRunFromDay( getIntent() ) ;
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // A new intent with flag 0 always jumps to the run start, unlike startRunFromDay, which
        // applies the one-time guard.
        int flag = intent.getIntExtra( "flag", -1 );
        LogUtil.e( "onResume", flag + "-----" );
        if ( flag == 0 ) {
            EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_GOTO_RUN_START ) );
        }
    }

    public void startRunFromDay( Intent intent ) {
        int flag = intent.getIntExtra( "flag", -1 );
        LogUtil.e( "onResume", flag + "-----" );
        if ( flag == 0 && !isGouRunStart) {
            isGouRunStart = true;
            EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_GOTO_RUN_START ) );
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindStepService();
        // stopService is only sent if the service had connected, because stopStepService checks
        // gService.
        stopStepService();
        EventBus.getDefault().unregister( this );
        dataBaseManager.close();
        unregisterReceiver( receiver );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.btn_pre:
                goSeeDayDetail();
                break;
            case R.id.txt_run_start_go:
                // Tapping go skips the countdown; cancelling the timer stops its onFinish from
                // calling runStarted a second time.
                timeCount.cancel();
                run_count_down_layout.setVisibility( View.GONE );
                runStarted();
                break;
        }
    }

    public void goSeeDayDetail() {
        Intent intent = new Intent();
        intent.setClass( this, RunHistoryActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        startActivity( intent );
        overridePendingTransition( R.anim.animation_left_in,
                R.anim.animation_right_out );
    }

    /**
     * 转到地图模式
     */
    public void turnToMapMode(boolean isShowMap) {
        this.isShowMap = isShowMap;
        // Map mode hides both overlay containers so that only the map fragment beneath stays
        // visible.
        int visible = isShowMap ? View.GONE : View.VISIBLE;
        mFragmentControllerContainer.setVisibility( visible );
        mFragmentContainer.setVisibility( visible );
    }

    /**
     * EVENT 事件处理
     */
    public void onEvent( RunActionEvent actionEvent ) {
        switch ( actionEvent.getEvenType() ) {
            case ACTION_RUN_START: // 点击跑步按钮--开始跑步
                // The stored count_down value picks the countdown: 0 starts at once, 1 counts 5
                // seconds and 2 counts 30 seconds. The value defaults to 1 when unset.
                int countDownType = preferencesUtil.getInt( "count_down", 1 );
                run_count_down_layout.setVisibility( View.VISIBLE );
                onCountDown( countDownType );
                btnPre.setVisibility( View.GONE );
                break;
            case ACTION_RUN_PAUSE:  // 暂停跑步-----
                onPauseRun();
                break;
            // Both pause and restart go through onPauseRun, which toggles the state, so the event
            // type itself does not decide the direction.
            case ACTION_RUN_RESTART: // 暂停了，继续跑步 -- 暂停
                onPauseRun();
                break;
            case ACTION_RUN_MAP:// 转到地图模式
                turnToMapMode( true );
                runningInfoFragment.onShowMenu();
                break;
            default:
                break;

        }
    }
    /**
     * Called after the countdown, on the go tap or directly for countdown type 0. It shows the
     * locked running screen, makes sure a routeId exists, stamps the start time and unpauses the
     * service.
     */
    public void runStarted() {
        LogUtil.e( "runStarted", "runStarted-----OK" );
        instantiateFrament( R.id.fragment_container, runningFragment,
                "RunningFragment" );
        EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_RUN_LOCK ) );
        showMessage( "刚开始跑步，gps信号可能不稳定，", Toast.LENGTH_SHORT );
        SimpleDateFormat sf = new SimpleDateFormat( "yyyyMMddHHmmss" );
        isStarted = true;
        // An existing routeId, for example from a resumed route, is kept; only an empty one gets a
        // new id, and only then does the service receive it.
        if ( routeId == null || "".equals( routeId ) ) {
            if ( userId != 0l ) {
                // The 14-digit yyyyMMddHHmmss stamp drops its first three digits, leaving 11. With
                // user id 42 the id is those 11 digits followed by 42, 13 characters.
                routeId = sf.format( new Date() ).substring( 3 ) + userId;
            } else {
                // With no user, one random digit and the last four digits of the current
                // millisecond time are appended. That gives 11 + 1 + 4 = 16 characters.
                String curr = String.valueOf( System.currentTimeMillis() );
                routeId = sf.format( new Date() ).substring( 3 )
                        + (int) ( Math.random() * 10 )
                        + curr.substring( curr.length() - 4 );
            }

            gService.setRouteId(routeId);
        }
        preferencesUtil
                .put( preferencesUtil.RUN_START_TIME, System.currentTimeMillis() )
                .commit();

        
        isRunPause = false;
        // The service's timer is initialised before unpausing, so elapsed time counts from this
        // moment.
        gService.initTime();
        gService.setRunPause(isRunPause);
    }
    
    /**
     * Toggles the pause. Going from paused to running only tells the service, while pausing also
     * records endTime and lets the map fragment react.
     */
    public void onPauseRun(){
        if ( isRunPause ) {
            isRunPause = false;
            gService.setRunPause( isRunPause );
        } else {
            isRunPause = true;
            gService.setRunPause( isRunPause );
            endTime = System.currentTimeMillis();
            runningInfoFragment.onRunPause();
        }
    }

    private void startStepService() {
        startService( new Intent( mContext, GBZYGPSService.class ) );
    }

    private void bindStepService() {
        bindService( new Intent( mContext, GBZYGPSService.class ), connection,
                Context.BIND_AUTO_CREATE );
    }

    private void unbindStepService() {
        unbindService( connection );
    }

    private void stopStepService() {
        if ( gService != null ) {
            stopService( new Intent( mContext, GBZYGPSService.class ) );
        }
    }

    public void updateRunInfoUI(  ) {
        // totalLength mirrors the map fragment's distance so other code can read it.
        totalLength = runningInfoFragment.totalLc;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put( "costTime", costTime );
        map.put( "length", runningInfoFragment.totalLc );
        // Step count and routeId come from preferences rather than fields, so they show what the
        // service side last stored.
        map.put( "step", preferencesUtil.getInt( "step", 0 ) );
        map.put( "aMapLocation", aMapLocation );
        map.put( "routeId", preferencesUtil.getString( "routeId", "" ) );
        // RunningFragment receives the figures as a map keyed by these names, so renaming a key
        // here breaks its display.
        runningFragment.updateUI( map );
    }
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        switch ( requestCode ) {
            case 0:
                // Request 0 makes the service reset its location manager.
                gService.resetLocationManager();
                break;
            case 1001:
                // Request 1001 unpauses the service directly and posts go-on and lock events so
                // the fragments show the run again.
                gService.setRunPause( false );
                EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_RUN_GO_ON ) );
                EventBus.getDefault().post( new RunActionEvent( RunActionEvent.ActionEvent.ACTION_RUN_LOCK ) );
                break;
        }
    
        super.onActivityResult( requestCode, resultCode, data );
    }
    
    public void getWeather(AMapLocation aMapLocation){
        // Builds a GET request with longitude before latitude as the location parameter.
        String url = com.neusoft.gbzyapp.ConstValue.SERVER + "/telematics/v3/weather?coord_type=wgs84&output=json&ak=YOUR_BAIDU_AK&location="
                + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
        HttpInterface.onGet(this, url, new LoadDatahandler(this){
            @Override
            public void onSuccess( String content ) {
                super.onSuccess( content );

                try {
                    JSONObject json = new JSONObject(content);

                    // Only error 0 is parsed; any other value leaves weather unchanged.
                    if ( json.getInt( "error" ) == 0 ) {
                        WeatherEntity we = new WeatherEntity();

                        try {
                            // The air-quality value comes from the first result's pm25 string; if
                            // it is missing or not an integer, it falls back to 100.
                            we.setAqi( Integer.parseInt(json.getJSONArray( "results" ).getJSONObject( 0 ).getString( "pm25" ) ));
                        } catch (Exception e) {
                            we.setAqi( 100 );
                            e.printStackTrace();
                        }


                        // Weather text and temperature come from the first entry of the first
                        // result's weather_data array.
                        JSONObject js = json.getJSONArray( "results" ).getJSONObject( 0 ).getJSONArray( "weather_data" ).getJSONObject( 0 );


                        we.setWeather( js.getString( "weather" ) );
                        we.setWendu( js.getString( "temperature" ) );


                        weather =we;
                    }
                } catch (JSONException e) {
                    // A malformed response is logged and leaves the previous weather in place.
                    e.printStackTrace();
                }


            }
        });

        // Whatever the request does, weather is non-null once this returns, which stops the
        // location handler from asking again.
        if ( weather == null ) {
            weather = new WeatherEntity();
        }


    }

    @Override
    public void onBackPressed() {
        // Back only leaves map mode; the default behaviour is never called, so back never closes
        // this screen.
        if( isShowMap ) {
            turnToMapMode( false );
        }
    }

    public void goOnRun() {
        // Clears the pause flag locally only; unlike onPauseRun it does not tell the service.
        isRunPause = false;
    }
    /**
     * Non-null only after recreation from saved state; onServiceConnected checks it.
     */
    Bundle mBundle;

    public void onCountDown(int countDownType ) {
        LogUtil.e( TAG, "--countDownType-----" + countDownType);
        switch ( countDownType ) {
        case 0:
            runStarted();
            run_count_down_layout.setVisibility( View.GONE );
            break;
        case 1:
            /*-----------------------定义时间变量--------------------------*/
             timeCount = new TimeCount(5100, 1000 );
             timeCount.start();
            break;
        case 2:
             // Same pattern as above, counting down from 30.
             timeCount = new TimeCount(30100, 1000 );
             timeCount.start();
            break;
        }
    }
    /**定义类来实现时间功能*/
    public class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval ) {
            super( millisInFuture, countDownInterval );
            LogUtil.e( TAG, "--TimeCount-----"+millisInFuture);
        }
        @Override
        public void onFinish() {//时间结束的时候触发事件
            
            runStarted();
            run_count_down_layout.setVisibility( View.GONE );
        }
        @Override
        //时间减少的时候触发事件
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: about 4100 ms remaining displays 4.
            countdown_txt.setText( String.valueOf(millisUntilFinished/1000) );
        }
    }
    
    //监听屏幕熄灭和点亮
    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction( Intent.ACTION_SCREEN_OFF );
        filter.addAction( Intent.ACTION_SCREEN_ON );
        registerReceiver( receiver, filter );
    }
}
