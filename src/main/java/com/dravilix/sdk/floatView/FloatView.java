/*
 * Shows a draggable floating icon in a PopupWindow over an Activity and runs a server heartbeat
 * every two minutes. startFloatView inflates the icon and shows it at the left edge, halfway down.
 * It then starts a 100 ms tick timer that shrinks the icon after about three idle seconds, and
 * starts the heartbeat. A touch down enlarges a shrunk icon, a move drags the window, and a
 * release commits the height and either shrinks the icon on a short edge swipe or snaps it to the
 * nearer side. The shared fields startX, desX, inScreenX and isPopInRight tie dragging, snapping
 * and resizing together, and one static instance holds all of them.
 */
package com.dravilix.sdk.floatView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dravilix.gather.SDK;
import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.dialog.UserCenterDialog;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.HeartResult;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow implements View.OnTouchListener {
    //desX,desY为浮动窗口，将要改变到的坐标
    //startX,startY为触控到的坐标
    private static FloatView mInstance;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Moves are measured as offsets from this
     * point.
     */
    private int startX;
    private int startY;
    /**
     * Target popup position while dragging. desY becomes the committed inScreenY on ACTION_UP.
     */
    private int desX;
    private int desY;
    /**
     * Committed anchor. inScreenX is 0 when snapped left or the full screen width when snapped
     * right, so right-side updates subtract the content width.
     */
    private int inScreenX;
    public int inScreenY;
    private Activity mContext;
    private View mParentView;//浮窗的父视图
    private View mFloatLayout;//浮窗
    private ImageButton mFloatView;//浮窗icon

    private Timer mTimer;
    /**
     * True from the 28th tick onward. While it is set, a touch only enlarges the icon instead of
     * opening the user center.
     */
    private boolean mIsFloatViewSmall;
    /**
     * Ticks of the 100 ms shrink timer. cancelTimer resets it to 0.
     */
    private int mCnt;
    /**
     * Set when ACTION_DOWN enlarged a shrunk icon, so the matching ACTION_UP returns true and no
     * click fires.
     */
    private boolean isDownConsumed;
    private Resources resources;
    private Drawable drawable;
    private boolean isPopInRight=false;
    private String floatBig = "dravilix_toolbar_big";
    private String floatSmall = "dravilix_toolbar_small";

    private Timer mHeartbeatTimer;
    /**
     * Prevents verification or logout dialogs from stacking up across heartbeats.
     */
    private boolean isAuthing = false;


    /**
     * Creates the single shared instance lazily. Its state survives onDestroyFloatView, which only
     * resets coordinates and timers.
     */
    public static FloatView getInstance() {
        if (null == mInstance) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    public void startFloatView(Activity context) {
        mContext = context;
        // Must run before the timers, because both of them use the icon view and resources that
        // initView sets up.
        initView();
        startTimer();
        startHeartbeatTimer();

    }

    private void initView() {
        // Starts vertically centred to match the y offset that showPop passes to showAtLocation,
        // so the first drag starts from where the icon really is.
        inScreenY = (int)(Utils.getScreenHeight(mContext) / 2);
        desY = (int) (Utils.getScreenHeight(mContext) / 2);
        mFloatLayout = LayoutInflater.from(mContext).inflate(Utils.addRInfo("layout","dravilix_service_floatwindow"), null,false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(Utils.addRInfo("id","img_floaindows"));

        mFloatView.setOnTouchListener(this);
        resources = mContext.getResources();
        drawable = resources.getDrawable(Utils.addRInfo("drawable", floatBig));
        SDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                // setBackground needs API 16. On older versions the layout's own background stays
                // until setIconSmall swaps it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mFloatView.setBackground(drawable);
            }
        });
        ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
        // The decor view's first child is used as the anchor view for showAtLocation.
        mParentView = decorView.getChildAt(0);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the user center while the icon counts as shrunk, which includes ticks 28
                // and 29, before its image has changed.
                if (!mIsFloatViewSmall) {
                    showUserCenter();
                }
            }
        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        showPop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the ImageButton's own touch handling run, and that handling is what
        // fires the click listener on a tap.
        boolean ret = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e("down");
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                // The down on a shrunk icon is consumed: it only enlarges the icon, and
                // isDownConsumed stops the following up from counting as a click.
                if (mIsFloatViewSmall) {
                    isDownConsumed = true;
                    setIconBig();
                } else {
                    isDownConsumed = false;
                    ret = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Restarts the idle countdown that ACTION_MOVE cancelled.
                startTimer();
                // Commits the dragged height. If there was no move, desY still equals the previous
                // inScreenY.
                inScreenY = desY;
                // An edge swipe shrinks the icon in place and skips the snap.
                if(shrinkOnEdgeSwipe(event)){
                    break;
                }
                floatViewToGo();
                if (isDownConsumed)
                    break;
                // A release within 10 px of the down point on both axes counts as a tap and
                // returns false so the click fires. A longer drag returns true.
                if (Math.abs((int) event.getRawX() - startX) < 10 && Math.abs((int) event.getRawY() - startY) < 10)
                    ret = false;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.e("move");
                cancelTimer();
                // Example: with inScreenX 0, a down at x 30 and the finger now at x 130, desX is
                // 100. On the right side inScreenX is the screen width, so the content width is
                // subtracted to keep the icon on screen.
                desX = (int) event.getRawX() - startX + inScreenX;
                desY = (int) event.getRawY() - startY + inScreenY;
                if(isPopInRight){
                    update(desX - getContentView().getWidth(), desY, -1, -1);
                }else{
                    update(desX, desY, -1, -1);
                }
                ret = false;
                break;
            default:
                LogUtil.e("action: "+event.getAction());
                break;
        }
        return ret;
    }

    private void showUserCenter() {
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.show(mContext.getFragmentManager(), "UserCenterDialog");
    }

    private void startHeartbeatTimer(){
        // Cancels and recreates its Timer on every call, so at most one rescheduled heartbeat is
        // pending. The first request goes out at once from startFloatView.
        cancelHeartbeatTimer();
        if (null == mHeartbeatTimer) {
            mHeartbeatTimer = new Timer();
        }
        // Sends uname as an empty string when the session has none.
        SDKHttpUtils.getInstance().post()
            .url(BaseService.BASE_URL)
            .addDo("heart")
            .addParams("uname", BaseInfo.gSessionObj.getUname()==null?"":BaseInfo.gSessionObj.getUname())
            .build()
            .execute(new CallBackAdapter<HeartResult>(HeartResult.class) {
                @Override
                protected void onNext(HeartResult result) {
                    Log.e("dravilix", "action:"+result.getData().getAction());
                    // isAuthing stops a second authentication dialog while one is open, and so does
                    // a login with on_auth 2, whose own forced notice asks for the same verification.
                    // Both outcomes clear isAuthing, and failure also logs out.
                    if(result.getData().getAction()==1){
                        if(!isAuthing&&BaseInfo.gSessionObj.getOn_auth()!=2){
                            isAuthing = true;
                            ControlCenter.getInstance().authentication(false, false, new AuthenticationDialog.AuthenticationListener() {
                                @Override
                                public void onSuccess() {
                                    isAuthing=false;
                                    ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                                }

                                @Override
                                public void onFail() {
                                    isAuthing=false;
                                    ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                                    API.getInstance().logout(mContext);
                                }
                            });
                        }
                    }else if(result.getData().getAction()==2){
                        // If a verification or notice is already open, logs out at once. Otherwise
                        // shows a non-cancellable one-button dialog with the server's message, and
                        // confirming it logs out.
                        if(isAuthing){
                            API.getInstance().logout(mContext);
                        }else{
                            isAuthing = true;
                            CommomDialog.getDefault().setTitle("温馨提示")
                                .setContent(result.getMsg())
                                .setLeftText("确定")
                                .setShowOneBtn(true)
                                .setDiaCancelable(false)
                                .setLiftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        API.getInstance().logout(mContext);
                                        CommomDialog.getDefault().dismiss();
                                        isAuthing=false;
                                    }
                                })
                                .show(mContext.getFragmentManager(), "tuichuyouxi");
                        }
                    }
                }

                @Override
                protected void onError(int ret, String msg) {

                }
            });
        // The TimerTask calls this method again from the timer thread 120000 ms later.
        mHeartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startHeartbeatTimer();
            }
        }, 2*60*1000); //2分钟
    }

    /**
     * Ticks every 100 ms with no initial delay. Tick 1 runs at 0 ms, tick 28 at 2700 ms marks the
     * icon small, and tick 30 at 2900 ms swaps the image and stops the timer.
     */
    private void startTimer() {
        cancelTimer();
        if (null == mTimer) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    mIsFloatViewSmall = true;
                }
                if (mCnt >= 30) {
                    setIconSmall();
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    /**
     * Resetting mCnt means a later startTimer counts from zero instead of resuming a partial
     * count.
     */
    public void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        mCnt = 0;
    }

    private void cancelHeartbeatTimer() {
        if (null != mHeartbeatTimer) {
            mHeartbeatTimer.cancel();
            mHeartbeatTimer = null;
        }
    }

    public void setIconSmall() {
        drawable = resources.getDrawable(Utils.addRInfo("drawable", floatSmall));
        // Can be reached from the timer thread, so the view changes are posted to the icon's UI
        // queue.
        mFloatView.post(new Runnable() {
            @Override
            public void run() {
                if(isPopInRight){
                    getContentView().measure(0,0);
                    // On the right edge only 7/22 of the content width stays on screen. For
                    // example, a width of 110 on a 1080 px screen puts x at 1045.
                    update((int) Utils.getScreenWidth(mContext)-getContentView().getWidth()*7/22, inScreenY, -1, -1);
                    //更新图标后，在原来的位置不动
                }
                    mFloatView.setBackgroundResource(Utils.addRInfo("drawable", floatSmall));
                cancelTimer();
                mIsFloatViewSmall = true;

            }
        });

    }

    private void setIconBig() {
        drawable = resources.getDrawable(Utils.addRInfo("drawable", floatBig));
        SDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mFloatView.setBackground(drawable);
                // On the right, pulls the window back to the screen width minus the content width,
                // so the whole big icon shows at the same height.
                if(isPopInRight){
                    update((int) Utils.getScreenWidth(mContext)-getContentView().getWidth(), inScreenY, -1, -1);
                    //更新图标后，在原来的位置不动
                }
                mIsFloatViewSmall = false;
            }
        });

    }

    /**
     * Dismisses the popup and stops both timers only if the view was started. Coordinates are
     * cleared so a later startFloatView begins from the initView defaults.
     */
    public void onDestroyFloatView() {
        if (null != mContext) {
            if (isShowing()) {
                dismiss();
            }
            cancelTimer();
            cancelHeartbeatTimer();
        }
        startX = 0;
        startY = 0;
        desX = 0;
        desY = 0;
        inScreenX = 0;
        inScreenY = 0;
    }

    public void showPop() {
        //判断父视图不为空
        if (null != mParentView && !isShowing()) {
            SDK.getInstance().runOnMainThread(mContext, new Runnable() {
                @Override
                public void run() {
                    showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0,
                            (int) Utils.getScreenHeight(mContext) / 2);

                }
            });
        }
    }

    /**
     * Hides the icon without dismissing the popup. INVISIBLE keeps its space, and resumePop shows
     * it again.
     */
    public void ondismiss(){
        if(mFloatView!=null){
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void resumePop(){
        if(mFloatView!=null){
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    private boolean shrinkOnEdgeSwipe(MotionEvent event){
        boolean ret = false;
        // Example with a content width of 120: a down at x 50 is inside the left band, and a
        // release at x 10 moves 40 px, above 30 and below 120, so the icon shrinks and returning
        // true skips the snap.
        if(startX<getContentView().getWidth()){
            //在左边缘向左滑动超过view宽的1/4且小于view宽时缩小图标
            if(startX-event.getRawX()>getContentView().getWidth()/4 && startX-event.getRawX()<getContentView().getWidth()){
                setIconSmall();
                ret = true;
            }
        } else if(startX>Utils.getScreenWidth(mContext)-getContentView().getWidth()){
            if(event.getRawX()-startX>getContentView().getWidth()/4 && event.getRawX()-startX<getContentView().getWidth()){
                setIconSmall();
                ret = true;
            }
        }
        return  ret;
    }

    public void floatViewToGo() {
        int[] location = new int[2];
        getContentView().getLocationOnScreen(location);
        // The shift binds tighter than the comparison, so this compares the left edge with half
        // the screen width, for example 540 on a 1080 px screen.
        if (location[0] < (int) Utils.getScreenWidth(mContext)>>1) {
            inScreenX = 0;
            update(inScreenX, inScreenY, -1, -1);
            isPopInRight=false;
        } else {
            // Measures the content before its width is used for the right-edge offset.
            getContentView().measure(0,0);
            inScreenX = (int) Utils.getScreenWidth(mContext);
            update(inScreenX-getContentView().getWidth(), inScreenY, -1, -1);
            // isPopInRight tells the drag and resize code to subtract the content width from x.
            isPopInRight=true;
        }
    }
}
