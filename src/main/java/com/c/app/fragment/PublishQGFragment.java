/*
 * Builds a form for posting a purchase request and sends it to the server. On submit, title and
 * description must be non-empty; a background thread then reads every field, URL-encodes most of
 * them, and posts them with the category id picked in the spinner. The handler gets the outcome on
 * the thread that created the fragment, closes the loading dialog and shows a toast. The spinner's
 * names and the ids read in onItemSelected both come from
 * MainActivity.mainHomeData.list.publish_buy, so spinner positions must match that list's indices.
 */
package com.c.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.c.app.activity.MainActivity;
import com.c.app.entity.AboutUsEntity;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PublishQGFragment extends Fragment implements View.OnClickListener{
	private EditText titleE;
	private EditText desE;
	private EditText key_1E;
	/**
	 * Parsed reply of the latest submission, written from the background thread in initData.
	 */
	protected AboutUsEntity usData;
	private EditText value_1E;
	private EditText key_2E;
	private EditText value_2E;
	private EditText key_3E;
	private EditText value_3E;
	private EditText condition_1E;
	private EditText condition_2E;
	private EditText condition_3E;
	private Button submitBtn;

	
	private String titleStr;
	private String desStr;
	/**
	 * cid of the selected spinner category; stays 0 until onItemSelected fires, for example when
	 * the list is empty.
	 */
	private int cateId;
	private List<CharSequence> spinnerData;
	private Spinner spinner;
	
	/**
	 * The context argument is not stored; the fragment gets no arguments bundle.
	 */
	public static PublishQGFragment newInstance(Context context) {
		final PublishQGFragment bf = new PublishQGFragment();
		return bf;
	}
	
	/**
	 * what 0 means success; any other value toasts msg.obj if set, else the generic failure text.
	 * initData only sends empty messages (0 or 3), so its failures always show the generic text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				Util.Toasts("发送成功");
				break;
			default:
				if (msg.obj != null) {
					Util.Toasts((String) msg.obj);
				}else{
					Util.Toasts("发送失败");
				} 
				break;
			}
		}
	};
	/**
	 * Expects the trimmed title in params[0] and the description in params[1]; the key/value and
	 * condition fields are read directly from the EditTexts inside the thread.
	 */
	protected void initData(final String... params) {
		Util.showLoadingDialog(getActivity(), "发送中...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("uid", MainActivity.UID));
					param.add(new BasicNameValuePair("type", "6"));
					param.add(new BasicNameValuePair("title",URLEncoder.encode(params[0], "UTF-8")));
					param.add(new BasicNameValuePair("catid", cateId+""));
					param.add(new BasicNameValuePair("content",URLEncoder.encode(params[1], "UTF-8")));
					param.add(new BasicNameValuePair("n1",URLEncoder.encode(key_1E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("v1",URLEncoder.encode(value_1E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("n2",URLEncoder.encode(key_2E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("v2",URLEncoder.encode(value_2E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("n3",URLEncoder.encode(key_3E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("v3",URLEncoder.encode(value_3E.getText().toString().trim(), "UTF-8")));
					// amount and price are sent as typed, without URL-encoding, unlike the other
					// text fields.
					param.add(new BasicNameValuePair("amount",condition_1E.getText().toString().trim()));
					param.add(new BasicNameValuePair("price",condition_2E.getText().toString().trim()));
					param.add(new BasicNameValuePair("pack",URLEncoder.encode(condition_3E.getText().toString().trim(), "UTF-8")));
					String result = Util.commonHttpPost(getString(R.string.baseposturl), param,"publish");
					// An empty or whitespace-only reply is treated as failure (what 3).
					if (result.trim().length() == 0) {
						handler.sendEmptyMessage(3);
					} else {
						usData = Util.parsonHttp(result,AboutUsEntity.class);
						// Only code "1" counts as success, and only then is the raw reply stored
						// under "homeresult"; a reply that fails to parse also ends as what 3.
						if (usData != null && "1".equals(usData.getCode())) {
							PerfHelper.setInfo("homeresult", result);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qiugou, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		spinnerData = new ArrayList<CharSequence>();
		// If any link in this chain is null, the spinner is left with no entries.
		if (MainActivity.mainHomeData != null && MainActivity.mainHomeData.list != null&& MainActivity.mainHomeData.list.publish_buy != null) { 
			int size = MainActivity.mainHomeData.list.publish_buy.size();
			for (int i = 0; i < size; i++) {
				spinnerData.add(MainActivity.mainHomeData.list.publish_buy.get(i).cname);		
			}		
		}
		titleE = (EditText) view.findViewById(R.id.qiugou_title);
		desE = (EditText) view.findViewById(R.id.qiugou_des);
		key_1E = (EditText) view.findViewById(R.id.qiugou_key1);
		key_2E = (EditText) view.findViewById(R.id.qiugou_key2);
		key_3E = (EditText) view.findViewById(R.id.qiugou_key3);
		value_1E = (EditText) view.findViewById(R.id.qiugou_value1);
		value_2E = (EditText) view.findViewById(R.id.qiugou_value2);
		value_3E = (EditText) view.findViewById(R.id.qiugou_value3);
		condition_1E = (EditText) view.findViewById(R.id.qiugou_conditions1);
		condition_2E = (EditText) view.findViewById(R.id.qiugou_conditions2);
		condition_3E = (EditText) view.findViewById(R.id.qiugou_conditions3);
		submitBtn = (Button) view.findViewById(R.id.qiugou_submit);
		spinner = (Spinner) view.findViewById(R.id.qiugou_fenlei_spinner);
		
		submitBtn.setOnClickListener(this);
		spinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_selectable_list_item, spinnerData));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// position indexes publish_buy directly, which works because spinnerData was
				// filled from the same list in the same order.
				cateId = MainActivity.mainHomeData.list.publish_buy.get(position).cid;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiugou_submit:
			// Both inputs are trimmed, so text made only of spaces is rejected as empty.
			titleStr = titleE.getText().toString().trim();
			desStr = desE.getText().toString().trim();
			// Checks run title first, then description, so one click shows at most one prompt and
			// sends nothing.
			if (TextUtils.isEmpty(titleStr)) {
				Util.Toasts("请输入标题");
				break;
			}
			if (TextUtils.isEmpty(desStr)) {
				Util.Toasts("请输入详细说明");
				break;
			}
			initData(titleStr,desStr);

			break;

		default:
			break;
		}
	}



}
