/*
 * Draws a full-width slide-style unlock bar that the user must hold down to unlock, so a stray tap
 * does nothing. A press in the locked state shows the "hold to unlock" text and starts a 0.5 s
 * timer on the handler. The handler then grows an orange progress bar by 10% every 200 ms. At 100%
 * it posts an unlock event on the default EventBus. Releasing the finger at any point resets
 * state, progress and pending messages through cancleUnlock. onDraw picks what to paint from the
 * shared state and progress fields.
 */
package com.neusoft.gbzyapp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.app.util.BitmapUtil;
import com.neusoft.app.util.ScreenUtil;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.smxk.app.R;

import de.greenrobot.event.EventBus;

/**
 * 防误操作的解锁控件
 */
public class LockView extends View implements View.OnTouchListener{
    /**
     * bmNormal is the yellow background scaled to the full view size. bmProgress is the unscaled
     * orange image that onDraw stretches to the current progress width.
     */
    private Bitmap bmNormal, bmProgress;

    /**
     * Fixed in the constructor: the width is the screen width and the height is the yellow
     * bitmap's own height.
     */
    private int viewHeight, viewWidth;

    /**
     * Moves from LOCK to UNLOCK_START on press, to UNLOCKING on message 1, and to UNLOCK_FINISH on
     * message 2 at 100%. A release always puts it back to LOCK.
     */
    private int state;
    private final int STATE_LOCK = 0;
    private final int STATE_UNLOCK_START = 1;
    private final int STATE_UNLOCKING = 2;
    private final int STATE_UNLOCK_CANCLE = 3;
    private final int STATE_UNLOCK_FINISH = 4;

    private float txtSize;

    /**
     * Percentage from 0 to 100, changed only in steps of 10 by the handler and reset to 0 on
     * release.
     */
    private int progress;

    /**
     * Set on release and cleared on press. The handler checks it so that a message delivered after
     * a release changes nothing.
     */
    private boolean cancle;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.run_btn_yellow);
        bmProgress = BitmapFactory.decodeResource(getResources(), R.drawable.run_btn_orange);
        viewHeight = bitmap.getHeight();
        viewWidth = ScreenUtil.getScreenWidth(getContext());

        bmNormal = BitmapUtil.scaleImage(bitmap, viewWidth, viewHeight);

        state = STATE_LOCK;

        txtSize = ScreenUtil.dpToPx(25.0F);

        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout_width and layout_height have no effect
        // on this view's size.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();

        canvas.drawBitmap(bmNormal, 0, 0, paint);

        /**
         * 解锁支持3种情况。1，上锁状态，图片中间显示的是锁形状的图片
         * 2，长按准备解锁，黄色底图，中间白色文字，长按0.5s，进入3
         * 3，解锁进度条，进度图逐渐变宽，中间显示白色文字
         */
        if(state == STATE_LOCK) {
            //上锁状态，画锁形状图
            Bitmap bmLock = BitmapFactory.decodeResource(getResources(), R.drawable.run_btn_unlock);
            // Centers the lock icon; the icon is decoded again on every draw.
            canvas.drawBitmap(bmLock, viewWidth / 2 - bmLock.getWidth() / 2 , viewHeight / 2 - bmLock.getHeight() / 2, paint);
        }

        if(state == STATE_UNLOCK_START) {
            //直接显示，长按解锁的文字信息即可
            Paint txtPaint = new Paint();
            txtPaint.setColor(Color.WHITE);
            txtPaint.setTextSize(txtSize);
            String txtLable = "长按解锁";
            // Roughly centers the text by assuming each character is txtSize wide. For the
            // 4-character label, x starts 2 × txtSize left of center. Adding txtSize / 3 moves the
            // baseline down so the glyphs sit near the vertical middle.
            canvas.drawText(txtLable, viewWidth / 2 - txtSize * txtLable.length() / 2 , viewHeight / 2 + txtSize / 3,
                    txtPaint);
        }

        if(state == STATE_UNLOCKING) {
            //显示进度条和文字信息
            int imgWidth = (progress * viewWidth) / 100;
            if(imgWidth == 0) {
                return ;
            }
            // The orange image is stretched to the current width, not clipped, and is rescaled on
            // each frame.
            Bitmap bitmapCurrentProgress = BitmapUtil.scaleImage(bmProgress, imgWidth, viewHeight);
            canvas.drawBitmap(bitmapCurrentProgress, 0, 0, paint);

            Paint txtPaint = new Paint();
            txtPaint.setColor(Color.WHITE);
            txtPaint.setTextSize(txtSize);
            String txtLable = "长按解锁";
            canvas.drawText(txtLable, viewWidth / 2 - txtSize * txtLable.length() / 2 , viewHeight / 2 + txtSize / 3,
                    txtPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(state == STATE_LOCK) {
                    //长按0.5s后，进入解锁进度部分
                    state = STATE_UNLOCK_START;
                    invalidate();
                    cancle = false;
                    // Message 1 fires after 500 ms unless a release removes it first.
                    mHandler.sendEmptyMessageDelayed(1, 500L);
                }
                break;
            case MotionEvent.ACTION_UP:
                //取消解锁状态
                cancleUnlock();
                break;
        }
        // Consuming every event keeps this view receiving the rest of the gesture, including
        // ACTION_UP.
        return true;
    }

    private void cancleUnlock() {
        state = STATE_LOCK;
        progress = 0;
        cancle = true;
        // Both message kinds are removed so neither the start timer nor the progress loop
        // continues.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        invalidate();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * messages run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //长按0.5s后，进入下一个状态，并开始进度渐变
                    if(cancle) {
                        break;
                    } else {
                        state = STATE_UNLOCKING;
                        // The first step shows 10% as soon as the hold is confirmed.
                        progress += 10;
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(2, 200l);
                    }
                    break;
                case 2:
                    //进度逐渐增长，达到100时解锁完成并发送解锁事件
                    if(cancle) {
                        break;
                    } else if(progress < 100) {
                        progress += 10;
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(2, 200l);
                    } else {
                        state = STATE_UNLOCK_FINISH;
                        // No further message is sent, so the view stays in UNLOCK_FINISH until the
                        // next release resets it.
                        EventBus.getDefault().post(new RunActionEvent(RunActionEvent.ActionEvent.ACTION_RUN_UNLOCK));
                    }
                    break;
            }
        }
    };
}
