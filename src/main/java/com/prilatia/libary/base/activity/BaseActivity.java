/*
 * Loads data off the UI thread and shows the result on screen. setContentView wires the shared
 * title bar, caches the screen size and then calls the subclass's initView. initData checks the
 * network, may show a dialog, and runs getData on a shared pool thread. Subclass code in getData
 * calls getDataByGet or getDataByPost, and sendMessage turns the response string into a Message
 * whose code comes from the JSON status field. The handler built by initHandler sends each code to
 * one of the h* hooks, which can use the loading-layout helpers to show progress, no data or a
 * network error.
 */
package com.prilatia.libary.base.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CheckLibary.R;
import com.prilatia.libary.base.listener.HandlerOperate;
import com.prilatia.libary.constant.Constant;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础Activity
 *
 */
public abstract class BaseActivity extends FragmentActivity implements HandlerOperate {

    /**
     * Created only by initHandler and null until a subclass calls it; sendMessage uses whatever it
     * holds at that moment as the target of each Message.
     */
    protected Handler handler;

    protected View backBtn, rightBtn;

    protected TextView title;

    protected ProgressBar loadingProgressBar;

    protected LinearLayout loadingLayout;

    protected TextView loadingText;

    /**
     * If a subclass sets this to non-blank text before setContentView, it is used instead of the
     * "title" intent extra.
     */
    protected String titleStr = "";

    protected List<BasicNameValuePair> netParams;

    /**
     * Set to true once initData shows the loading dialog and never cleared here, so from then on
     * every hide, no-data and error helper also cancels the dialog.
     */
    protected boolean isNeedLoading = false;
    protected int page = 1;
    protected int offset = 20;

    /**
     * These fields are the response protocol read by sendMessage: the key holding the status, the
     * values meaning success and failure, and the key whose value is attached to a failure
     * message. Subclasses may reassign them; a null success value makes any response that has the
     * status key count as success.
     */
    protected String baseJsonTag = "code";
    protected String baseJsonTagSuccessValue = "1";
    protected String baseJsonTagFailValue = "0";
    protected String baseJsonErrorTag = "error";

    /**
     * Static, so one pool of five threads is shared by every BaseActivity instance; a sixth load
     * running at the same time waits in the queue until a thread is free.
     */
    protected static ExecutorService threadSe = Executors.newFixedThreadPool(5);

    protected boolean isFirstInit = true;


    /**
     * initView runs last, so subclass code there can rely on title and backBtn already being
     * looked up and wired.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Util.initPath();
        // The title bar is optional: a layout without these ids leaves title or backBtn null, and
        // those steps are skipped.
        title = ((TextView) findViewById(R.id.title_layout_title));
        if (title != null) {
            if (titleStr.trim().length() > 0) {
                title.setText(titleStr);
            } else {
                // A missing extra becomes "", so the title is never set to null.
                titleStr = (getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title"));
                title.setText(titleStr);
            }
        }

        backBtn = findViewById(R.id.title_layout_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button takes the same path as the hardware back key, through
                    // back_To.
                    back_To(v);
                }
            });
        }

        // Width and height are kept in PerfHelper and measured again when either stored value is 0
        // or the stored width no longer matches the current one; for example, a stored 1080
        // against a current 1920 after turning to landscape triggers a new measurement.
        int p_width = getResources().getDisplayMetrics().widthPixels;
        if (PerfHelper.getIntData("p_width") == 0
                || PerfHelper.getIntData("p_height") == 0
                || PerfHelper.getIntData("p_width") != p_width) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            PerfHelper.setInfo("p_width", dm.widthPixels);
            PerfHelper.setInfo("p_height", dm.heightPixels);
        }

        initView();
    }

    protected abstract void initView();

    /**
     * Without a network no request starts and the layout shows "网络异常". A non-empty loadingText
     * shows a dialog with that text plus "...", such as "提交..." for "提交"; an empty text, as from
     * initData(action), loads without a dialog.
     */
    protected void initData(String action, String loadingText) {
        if (!Util.isNetworkAvailable(BaseActivity.this)) {
            Util.Toasts("请检查网络连接!", BaseActivity.this);
            resetLoadingLayoutNodata("网络异常");
        } else {
            if (!TextUtils.isEmpty(loadingText)) {
                isNeedLoading = true;
                Util.showLoadingDialog(BaseActivity.this,
                        (TextUtils.isEmpty(loadingText) ? "数据加载中" : loadingText) + "...",
                        false);
            }
            // getData runs on a pool thread, so it must not touch views; its results reach the UI
            // only as messages to handler.
            threadSe.execute(new Runnable() {
                @Override
                public void run() {
                    getData(action);
                }
            });
        }

    }

    protected void initData(String action) {
        initData(action, "");
    }

    //只用来做网络数据加载,不需要做开辟线程等任务
    protected void getData(String action) {
        // Each load starts with a new, empty parameter list; subclass overrides call super first
        // and then add their pairs.
        netParams = new ArrayList<BasicNameValuePair>();
    }

    public void back_To(View view) {
        // Builds a first key press (repeat count 0) so that onKeyDown finishes the activity
        // exactly as the hardware back key does.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    protected void initRightBtn(String text) {
        // The right button is looked up and made visible only on the first call; later calls
        // change only its text. An empty text leaves the current text, and a button that is not a
        // TextView gets no text.
        if (rightBtn == null) {
            rightBtn = findViewById(R.id.title_layout_rightBtn);
            if (rightBtn != null) {
                rightBtn.setVisibility(View.VISIBLE);
            }
        }
        if (rightBtn != null && !TextUtils.isEmpty(text)) {
            if (rightBtn instanceof TextView) {
                ((TextView) rightBtn).setText(text);
            }
        }
    }

    public void go_To(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is handled here; repeats from a held key and
        // all other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            Util.activity_Out(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //----------------------------------network--------------------------------------------


    protected Message getDataByGet(String url, boolean isFirst) {
        // The returned Message is not dispatched here; the caller sends it, for example with
        // sendToTarget, so the matching h* hook runs on the handler's thread.
        String json = Util.commonHttpGet(url);
        return sendMessage(json, isFirst);
    }

    protected Message getDataByPost(String url, String action, List<BasicNameValuePair> param,
                                    boolean isFirst) {
        String json = Util.commonHttpPost(url, param, action);
        return sendMessage(json, isFirst);
    }

    // 消息码: 0开始 1更新 2网络失败 3错误 4无数据 5首次无数据
    protected Message sendMessage(String json, boolean isFirst){
        // The message targets the current handler, so initHandler must run before any load; the
        // message is built here but never sent.
        Message msg = Message.obtain(handler);
        // An empty or null response is reported as a network failure.
        if (TextUtils.isEmpty(json)) {
            msg.what = Constant.DATA_NETWORK_FAIL;
        } else {
            try {
                JSONObject obj = new JSONObject(json);
                // Worked cases: {"code":"1",...} gives DATA_UPDATE with the whole JSON string as
                // obj; {"code":"0","error":"x"} gives DATA_NODATA_INIT on the first load or
                // DATA_NODATA after it, with obj "x"; {"code":"2"}, a body without "code", or text
                // that is not JSON all give DATA_ERROR.
                if (obj.has(baseJsonTag)) {
                    if (baseJsonTagSuccessValue == null) {
                        msg.what = Constant.DATA_UPDATE;
                        msg.obj = json;
                    } else {
                        String tag = obj.getString(baseJsonTag);
                        if (baseJsonTagSuccessValue.equals(tag)) {
                            msg.what = Constant.DATA_UPDATE;
                            msg.obj = json;
                        } else if (baseJsonTagFailValue.equals(tag)) {
                            if (isFirst) {
                                msg.what = Constant.DATA_NODATA_INIT;
                            } else {
                                msg.what = Constant.DATA_NODATA;
                            }
                            // opt returns null when the error key is absent, so hooks must allow a
                            // null obj.
                            msg.obj = obj.opt(baseJsonErrorTag);
                        } else {
                            msg.what = Constant.DATA_ERROR;
                        }
                    }
                } else {
                    msg.what = Constant.DATA_ERROR;
                }

            } catch (JSONException ex) {
                msg.what = Constant.DATA_ERROR;
            }
        }
        return msg;
    }

    //-------------------------------handler--------------------------------------------------

    protected void initLoadingLayout(boolean needshow) {
        // When the layout has no R.id.loading, every loading helper below leaves the views alone
        // and only handles the dialog.
        loadingLayout = ((LinearLayout) findViewById(R.id.loading));
        if (loadingLayout != null) {
            loadingProgressBar = ((ProgressBar) findViewById(R.id.loading_processbar));
            loadingText = ((TextView) findViewById(R.id.loading_text));
            if (needshow) {
                showLoadingLayout();
            } else {
                hintLoadingLayout();
            }
        }

    }

    /**
     * Hides the panel but resets the spinner and text to the loading state, so a later
     * showLoadingLayout needs no other setup; it also closes the dialog opened by initData.
     */
    protected void hintLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingText.setText("正在加载...");
        }
        if(isNeedLoading){
            Util.cancelLoadingDialog();
        }
    }

    protected void showLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingText.setText("正在加载...");
        }
    }

    protected void showLoadingLayoutNodata() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingText.setText("暂无数据");
        }
        if(isNeedLoading){
            Util.cancelLoadingDialog();
        }
    }

    /**
     * Leaves the panel's visibility unchanged and switches only its contents: an empty text shows
     * the spinner with "正在加载...", and any other text hides the spinner and shows that text, as
     * initData does with "网络异常".
     */
    protected void resetLoadingLayoutNodata(String text) {
        if (loadingLayout != null) {
            if (TextUtils.isEmpty(text)) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载...");
            } else {
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setText(text);
            }
        }
        if(isNeedLoading){
            Util.cancelLoadingDialog();
        }
    }

    protected void resetLoadingLayoutNodata() {
        resetLoadingLayoutNodata("");
    }

    protected void showLoadingLayoutNetWorkError() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingText.setText("网络异常");
        }
        if(isNeedLoading){
            Util.cancelLoadingDialog();
        }
    }

    protected void initHandler() {
        // Handler() binds to the looper of the calling thread, so call initHandler on the UI
        // thread. Each message code goes to one overridable hook, and unknown codes go to
        // hDefault.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.DATA_START:
                        hstart(msg);
                        break;
                    case Constant.DATA_UPDATE:
                        hupdate(msg);
                        break;
                    case Constant.DATA_NETWORK_FAIL:
                        hnetWorkFail(msg);
                        break;
                    case Constant.DATA_ERROR:
                        herror(msg);
                        break;
                    case Constant.DATA_NODATA:
                        hnodata(msg);
                        break;
                    case Constant.DATA_NODATA_INIT:
                        hinitNodata(msg);
                        break;
                    default:
                        hDefault(msg);
                        break;
                }

            }
        };
    }

    /**
     * The default hooks do nothing. msg.obj carries the JSON string for hupdate and the error
     * value, possibly null, for hnodata and hinitNodata.
     */
    public void hstart(Message msg) {

    }

    public void hnetWorkFail(Message msg) {

    }

    public void hnodata(Message msg) {

    }

    public void herror(Message msg) {

    }

    public void hupdate(Message msg) {

    }

    public void hinitNodata(Message msg) {

    }

    public void hDefault(Message msg) {

    }


}
