/*
 * List fragment that loads data on a new thread and sends the results through a handler. initData
 * checks the network and starts a thread that runs getData, where subclass code calls getDataByGet
 * or getDataByPost. sendMessage turns the response into a Message code, and the handler from
 * initHandler sends each code to an h* hook. The loading-layout helpers show progress, no data or
 * a network error inside contentView, while setXListViewParam and BaseListFAdapter draw rows
 * through getItemView.
 */
package com.prilatia.libary.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CheckLibary.R;
import com.prilatia.libary.base.listener.HandlerOperate;
import com.prilatia.libary.constant.Constant;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseListFragment extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener,HandlerOperate{

    /**
     * Assigned only by initHandler; while it is null, resetLoadingLayoutNodata skips stopping the
     * list.
     */
    protected Handler handler;

    /**
     * contentView must be set by the subclass before onCreateView, which returns it as the
     * fragment's view.
     */
    protected View headView, contentView;

    protected LayoutInflater minflater;

    protected ProgressBar loadingProgressBar;

    protected LinearLayout loadingLayout;

    protected TextView loadingText;

    protected String titleStr;
    protected String tag, type, sa;

    protected List<BasicNameValuePair> netParams;

    /**
     * Private here, so subclasses cannot reset it; once a dialog has been shown, every loading
     * helper also cancels the dialog.
     */
    private boolean isNeedLoading = false;
    protected int page = 1;
    protected int offset = 20;

    protected BaseListFAdapter myAdapter;

    //刷新控件
    protected XListView baseXList;

    protected ListView baseListView;

    /**
     * Status protocol read by sendMessage. A subclass may change these values; a null success
     * value accepts any response that has the status key.
     */
    protected String baseJsonTag = "code";
    protected String baseJsonTagSuccessValue = "1";
    protected String baseJsonTagFailValue = "0";
    protected String baseJsonErrorTag = "error";

    /**
     * Returns a new instance with no arguments; nothing here sets contentView, so it has no view
     * unless a subclass supplies one.
     */
    public static BaseListFragment getInstance() {
        BaseListFragment newInstance = new BaseListFragment();
        return newInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stores an inflater built from the host activity; the inflater passed in is not kept.
        minflater = LayoutInflater.from(getActivity());

        // Returns whatever contentView holds; null means the fragment shows no view.
        return contentView;
    }

    /**
     * baseXList must be assigned first; the adapter is built from data, and a null list becomes an
     * empty one.
     */
    public <T> void setXListViewParam(List<T> data, String title){
        baseXList.setTag(title);
        baseXList.setPullLoadEnable(false);// 禁止加载更多
        baseXList.setXListViewListener(this);// 滑动监听
        myAdapter = new BaseListFAdapter<T>(data);
        baseXList.setAdapter(myAdapter);
    }

    public class BaseListFAdapter<T> extends BaseAdapter{

        List<T> data;

        public BaseListFAdapter(List<T> data){
            // A null list becomes an empty one, so getCount returns 0; setList has no such check,
            // so any list passed there must be non-null.
            this.data = data == null ? new ArrayList<T>() : data;
        }

        public void setList(List<T> data){
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int itemposition, View convertView, ViewGroup parent) {
            // Unlike the activity's adapter, getItemView receives only the position; the item is
            // available through myAdapter.getItem.
            return getItemView(itemposition,convertView,parent);
        }
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * By default this returns convertView unchanged; subclasses build or fill rows here.
     */
    protected View getItemView(int itemposition,View convertView, ViewGroup parent){
        return convertView;
    }

    /**
     * 添加对ListView的Listener
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    protected void initData(String action) {
        initData(action, "");
    }

    /**
     * Without a network nothing starts and the layout shows "网络异常". A non-empty loadingText shows
     * a dialog with that text plus "...", while an empty text loads without a dialog.
     */
    protected void initData(final String action, String loadingText) {
        if (!Util.isNetworkAvailable(getActivity())) {
            Util.Toasts("请检查网络连接!", getActivity());
            resetLoadingLayoutNodata("网络异常");
        } else {
            if(!TextUtils.isEmpty(loadingText)){
                isNeedLoading = true;
                Util.showLoadingDialog(getActivity(),
                        (TextUtils.isEmpty(loadingText) ?"数据加载中":loadingText) + "...",
                        false);
            }
            // Each call starts a new thread of its own instead of using a pool. getData must not
            // touch views; its results reach the UI only through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getData(action);
                }
            }).start();
        }

    }

    protected void getData(String action) {
        // Each load starts with a new, empty list; overrides call super before adding parameters.
        netParams = new ArrayList<BasicNameValuePair>();
    }

    /**
     * The Message is returned unsent; the caller dispatches it so that the hook runs on the
     * handler's thread.
     */
    protected Message getDataByGet(String url, boolean isFirst) {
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
        // Targets the current handler, so initHandler must run first. Empty or null json gives
        // DATA_NETWORK_FAIL; {"code":"1"} gives DATA_UPDATE with the full string as obj;
        // {"code":"0","error":"x"} gives DATA_NODATA_INIT on the first load and DATA_NODATA after
        // it, with obj "x"; any other code, a missing code key, or invalid JSON gives DATA_ERROR.
        Message msg = Message.obtain(handler);
        if (TextUtils.isEmpty(json)) {
            msg.what = Constant.DATA_NETWORK_FAIL;
        } else {
            try {
                JSONObject obj = new JSONObject(json);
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
                            // opt yields null when the error key is missing, so hooks must allow a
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

    /**
     * Views are looked up in the view passed in, not in the field; without R.id.loading, every
     * loading helper skips changes to the views.
     */
    protected void initLoadingLayout(View contentView, boolean needshow) {
        loadingLayout = ((LinearLayout) contentView.findViewById(R.id.loading));
        if (loadingLayout != null) {
            loadingProgressBar = ((ProgressBar) contentView.findViewById(R.id.loading_processbar));
            loadingText = ((TextView) contentView.findViewById(R.id.loading_text));
            if(needshow){
                showLoadingLayout();
            }else{
                hintLoadingLayout();
            }

        }

    }

    /**
     * Hides the panel but restores the spinner and text, so a later show starts in the loading
     * state; it also closes the initData dialog.
     */
    protected void hintLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingText.setText("正在加载...");
        }
        if (isNeedLoading) {
            Util.cancelLoadingDialog();
        }
    }

    /**
     * In this class, showing the panel also closes the dialog, so the loading state on screen
     * moves from the dialog to the panel.
     */
    protected void showLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingText.setText("正在加载...");
        }
        if (isNeedLoading) {
            Util.cancelLoadingDialog();
        }
    }

    protected void showLoadingLayoutNodata() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingText.setText("暂无数据");
        }
        if (isNeedLoading) {
            Util.cancelLoadingDialog();
        }
    }

    protected void showLoadingLayoutNetWorkError() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingText.setText("网络异常");
        }
        if (isNeedLoading) {
            Util.cancelLoadingDialog();
        }
    }

    /**
     * Keeps the panel's visibility and changes only its contents: an empty text means the spinner
     * plus "正在加载...", and any other text hides the spinner and shows that text. This is the only
     * method in this class that stops the list's refresh and load-more, and it posts that to the
     * handler's thread.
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
        if(baseXList != null && handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    baseXList.stopLoadMore();
                    baseXList.stopRefresh();
                }
            });
        }
        if (isNeedLoading) {
            Util.cancelLoadingDialog();
        }
    }

    protected void resetLoadingLayoutNodata() {
        resetLoadingLayoutNodata("");
    }

    protected void initHandler() {
        // Handler() binds to the calling thread's looper, so call initHandler on the UI thread;
        // each code goes to one hook, and unknown codes go to hDefault.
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
     * The default hooks do nothing. msg.obj holds the JSON string for hupdate and the error value,
     * possibly null, for hnodata and hinitNodata.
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
