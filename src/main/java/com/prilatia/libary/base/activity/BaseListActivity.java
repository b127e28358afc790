/*
 * Adds list display on top of BaseActivity. A subclass assigns baseXList or baseListView and
 * passes its data to setListViewParam; BaseListAdapter then draws each row by calling the
 * subclass's getItemView with that row's item. Whenever a response is sorted into a code or the
 * no-data text is set, the pull-to-refresh header and footer are also stopped.
 */
package com.prilatia.libary.base.activity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prilatia.library.widget.IxListView.XListView;

import java.util.List;

public abstract class BaseListActivity extends BaseActivity implements XListView.IXListViewListener{

    protected BaseListAdapter<?> myAdapter;

    protected ListView baseListView;

    //刷新控件
    protected XListView baseXList;

    /**
     * baseXList must be assigned first. This tags the list with title, turns off load-more and
     * registers this activity for refresh callbacks.
     */
    public <T> void setListViewParam(List<T> data, String title){
        baseXList.setTag(title);
        baseXList.setPullLoadEnable(false);// 禁止加载更多
        baseXList.setXListViewListener(this);// 滑动监听
        myAdapter = new BaseListAdapter<T>(data);
        baseXList.setAdapter(myAdapter);

    }
    /**
     * The plain-list variant: baseListView must be assigned first, and no listener is registered.
     */
    public <T> void setListViewParam(List<T> data){
        myAdapter = new BaseListAdapter<T>(data);
        baseListView.setAdapter(myAdapter);
    }

    public class BaseListAdapter<T> extends BaseAdapter {

        private List<T> data;

        public List<T> getList() {
            return data;
        }

        /**
         * data must be non-null: unlike the fragment's adapter, no empty list is put in its place,
         * and getCount calls size() on it.
         */
        public BaseListAdapter(List<T> data){
            this.data= data;
        }

        /**
         * The adapter holds the caller's list itself, so later changes to that list appear after
         * notifyDataSetChanged.
         */
        public void setList(List<T> data) {
            this.data= data;
            notifyDataSetChanged();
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
            return getItemView(itemposition,convertView,parent,data.get(itemposition));
        }
    }
    /**
     * By default this returns convertView unchanged; subclasses build or fill the row from object
     * here.
     */
    protected View getItemView(int itemposition,View convertView, ViewGroup parent,Object object){
        return convertView;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected Message sendMessage(String json, boolean isFirst) {
        // Stopping the list is posted to the handler's thread because this can run on a worker
        // thread. It happens for every response, whether it succeeds or fails.
        if(baseXList != null && handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    baseXList.stopLoadMore();
                    baseXList.stopRefresh();
                }
            });
        }
        return super.sendMessage(json, isFirst);
    }

    @Override
    protected void resetLoadingLayoutNodata(String text) {
        super.resetLoadingLayoutNodata(text);
        if(baseXList != null && handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    baseXList.stopLoadMore();
                    baseXList.stopRefresh();
                }
            });
        }
    }
}
