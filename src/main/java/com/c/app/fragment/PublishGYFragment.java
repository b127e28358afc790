/*
 * Collects a supply posting from a form and publishes it. Category names in the spinner come from
 * MainActivity.mainHomeData.list.publish_sell, and the selection's index maps back to that list to
 * set cateId. onClick checks that the title and description are not empty, then initData reads the
 * fields and posts them from a background thread. The worker reports through handler, which closes
 * the loading dialog and shows a toast on the handler's thread. Typing a unit relabels the price
 * and amount captions to match.
 */
package com.c.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

/**
 *供应发去fragment
 * 
 */
public class PublishGYFragment extends Fragment implements View.OnClickListener {

	/**
	 * Form inputs, all read by the background thread at submit time.
	 */
	private EditText titleE, ppE, desE, key_1E, key_2E, key_3E, value_1E,
			value_2E, value_3E, condition_1E, condition_2E, condition_3E,
			condition_4E, maxDateE;
	private TextView condition_2T, condition_3T, condition_4T;
	private Button submitBtn;
	private Spinner spinner;
	private List<CharSequence> spinnerData;
	/**
	 * Trimmed title and description, captured in onClick before submission.
	 */
	private String titleStr, desStr;
	/**
	 * Selected category id sent as "catid"; it stays 0 until the spinner reports a selection.
	 */
	private int cateId;
	protected AboutUsEntity usData;

	public PublishGYFragment() {
	}

	public static PublishGYFragment newInstance(Context context) {
		PublishGYFragment bf = new PublishGYFragment();
		return bf;
	}

	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gongying, null);

		initView(view);
		return view;
	}

	private void initView(View view) {
		// Spinner entries follow the order of publish_sell, so a spinner position is also an index
		// into that list; missing home data leaves the spinner empty.
		spinnerData = new ArrayList<CharSequence>();
		 if(MainActivity.mainHomeData!=null&&MainActivity.mainHomeData.list!=null
		 &&MainActivity.mainHomeData.list.publish_sell!=null){
		 for (int i = 0; i < MainActivity.mainHomeData.list.publish_sell.size(); i++) {
		 spinnerData.add(MainActivity.mainHomeData.list.publish_sell
		 .get(i).cname);
		 }
		 }

		titleE = (EditText) view.findViewById(R.id.gongying_title);
		ppE = (EditText) view.findViewById(R.id.gongying_pinpai);
		desE = (EditText) view.findViewById(R.id.gongying_des);
		key_1E = (EditText) view.findViewById(R.id.gongying_key1);
		key_2E = (EditText) view.findViewById(R.id.gongying_key2);
		key_3E = (EditText) view.findViewById(R.id.gongying_key3);
		value_1E = (EditText) view.findViewById(R.id.gongying_value1);
		value_2E = (EditText) view.findViewById(R.id.gongying_value2);
		value_3E = (EditText) view.findViewById(R.id.gongying_value3);
		condition_1E = (EditText) view.findViewById(R.id.gongying_conditions1);
		condition_2E = (EditText) view.findViewById(R.id.gongying_conditions2);
		condition_3E = (EditText) view.findViewById(R.id.gongying_conditions3);
		condition_4E = (EditText) view.findViewById(R.id.gongying_conditions4);
		maxDateE = (EditText) view.findViewById(R.id.gongying_maxdate);
		submitBtn = (Button) view.findViewById(R.id.gongying_submit);
		spinner = (Spinner) view.findViewById(R.id.gongying_fenlei_spinner);
		condition_2T = (TextView) view.findViewById(R.id.gongying_conditions2_t);
		condition_3T = (TextView) view.findViewById(R.id.gongying_conditions3_t);
		condition_4T = (TextView) view.findViewById(R.id.gongying_conditions4_t);

		submitBtn.setOnClickListener(this);

		condition_1E.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the unit into the captions, e.g. "kg" gives "元/kg", "kg" and "kg"; blank
				// text restores the default labels.
				String str = s == null ? null : s.toString().trim();
				if (str != null && str.length() > 0) {
					condition_2T.setText("元/"+str);
					condition_3T.setText(str);
					condition_4T.setText(str);
				} else {
					condition_2T.setText("元/单位");
					condition_3T.setText("单位");
					condition_4T.setText("单位");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		spinner.setAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_selectable_list_item, spinnerData));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes publish_sell by spinner position, relying on the order built above.
				cateId = MainActivity.mainHomeData.list.publish_sell
						.get(position).cid;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the constructing thread. The
	 * dialog is closed first on every outcome; what 0 means success, and any other code with no
	 * obj shows the generic failure text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:// 发送成功
				Util.Toasts("发送成功");
				break;
			default:
				if (msg.obj != null) {
					Util.Toasts((String) msg.obj);
				} else {
					Util.Toasts("发送失败");
				}
				break;
			}
		}
	};
	/**
	 * params[0] is the title and params[1] the description, in the order onClick passes them.
	 */
	protected void initData(final String... params) {
		Util.showLoadingDialog(getActivity(), "发送中...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> param;
				try {
					param = new ArrayList<BasicNameValuePair>();
					// Type "5" is fixed. Text fields are URL-encoded as UTF-8, while price,
					// minamount, amount and days are sent raw.
					param.add(new BasicNameValuePair("uid", MainActivity.UID));
					param.add(new BasicNameValuePair("type", "5"));
					param.add(new BasicNameValuePair("title", URLEncoder.encode(
							params[0], "UTF-8")));
					param.add(new BasicNameValuePair("catid", "" + cateId));
					param.add(new BasicNameValuePair("brand", URLEncoder
							.encode(ppE.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("content", URLEncoder
							.encode(params[1], "UTF-8")));
					param.add(new BasicNameValuePair("n1", URLEncoder.encode(
							key_1E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("v1", URLEncoder.encode(
							value_1E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("n2", URLEncoder.encode(
							key_2E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("v2", URLEncoder.encode(
							value_2E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("n3", URLEncoder.encode(
							key_3E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("v3", URLEncoder.encode(
							value_3E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("unit", URLEncoder.encode(
							condition_1E.getText().toString().trim(), "UTF-8")));
					param.add(new BasicNameValuePair("price",
							condition_2E.getText().toString().trim()));
					param.add(new BasicNameValuePair("minamount",
							condition_3E.getText().toString().trim()));
					param.add(new BasicNameValuePair("amount",
							condition_4E.getText().toString().trim()));
					param.add(new BasicNameValuePair("days", maxDateE.getText()
							.toString().trim()));
					String result = Util.commonHttpPost(
							getString(R.string.baseposturl), param, "publish");
					// An empty response reports failure code 3 without parsing.
					if (result.trim().length() == 0) {
						handler.sendEmptyMessage(3);
					} else {
						usData = Util
								.parsonHttp(result,
										AboutUsEntity.class);
						// Success needs code "1"; the raw response is then stored under
						// "homeresult" before reporting code 0.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongying_submit:
			// Title is checked before description; the first empty one shows its prompt, and
			// nothing is sent.
			titleStr = titleE.getText().toString().trim();
			desStr = desE.getText().toString().trim();
			if (TextUtils.isEmpty(titleStr)) {
				Util.Toasts("请输入标题");
				break;
			}
			if (TextUtils.isEmpty(desStr)) {
				Util.Toasts("请输入详细说明");
				break;
			}
			initData(titleStr, desStr);

			break;
		}
	}

}
