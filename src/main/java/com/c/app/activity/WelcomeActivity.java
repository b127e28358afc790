/*
 * Startup screen that records the screen size and density, shows a loading image, and fetches the
 * app's look configuration on a background thread. A good reply is cached raw in PerfHelper, and
 * the three shared images are downloaded when their URL changed or their file is missing, before
 * MainActivity opens. On failure it falls back to the last cached reply. If no reply was ever
 * cached, it stays on this screen after a toast. The static file paths are shared with other
 * screens, which read base_Bg.
 */
package com.c.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;

import com.c.app.entity.WelEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WelcomeActivity extends Activity {

	/**
	 * These paths are where the downloaded background, list item background and list icon are
	 * stored, and where other screens look for them.
	 */
	public static String base_Bg=Util.imagepath+"base_img";
	public static String list_item_Bg=Util.imagepath+"list_item_Bg";
	public static String list_item_Icon=Util.imagepath+"list_item_Icon";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//获取DisplayMetrics对象 
		DisplayMetrics me= new DisplayMetrics(); 
		//获取当前屏幕的显示数据 
		getWindowManager().getDefaultDisplay().getMetrics(me);  
		//分辨率宽度 
		PerfHelper.setInfo("width",me.widthPixels);
		PerfHelper.setInfo("height",me.heightPixels);
		//像素密度 
		PerfHelper.setInfo("density",me.density+"");
		
		LinearLayout line=new LinearLayout(this);
		line.setBackgroundResource(R.drawable.loading);
		setContentView(line);
		
		// The image loader is set up here, before any later screen calls
		// ThisApplication.getImageLoader.
		ThisApplication.initImageLoader(this);
		
		Util.showLoadingDialog(WelcomeActivity.this, "正在加载中",false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 定义请求参数信息
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				// 获取网络访问结果
				String result = Util.commonHttpPost(getString(R.string.baseposturl),param, "prestrain");
				if (result.trim().length() == 0) {

					handler.sendEmptyMessage(3);

				} else {
					// 解析JSON数据
					MainActivity.base_Wel_Entity = Util.parsonHttp(result,
							WelEntity.class);
					// 表示操作成功; a reply without its list or ui counts as a failed load, so the
					// saved look is kept
					if (MainActivity.base_Wel_Entity != null
							&& "1".equals(MainActivity.base_Wel_Entity.getCode())
							&& MainActivity.base_Wel_Entity.list != null
							&& MainActivity.base_Wel_Entity.list.ui != null) {
						// The raw reply is stored so that the handler, and any later failed start,
						// can parse it again.
						PerfHelper.setInfo("baseresult", result);
						String bg=String.valueOf(MainActivity.base_Wel_Entity.list.ui.bg);
						// The image is downloaded again when the stored URL differs or the file is
						// gone. For example, with the same URL but a deleted file, it is
						// downloaded again. String.valueOf turns a null bg into the text "null".
						if (!bg.equals(PerfHelper.getStringData("base_Bg"))
								|| !new File(base_Bg).exists()) {
							PerfHelper.setInfo("base_Bg", bg);
							Util.downFile(base_Bg, WelcomeActivity.this,
									bg,null);
						}
						if (!MainActivity.base_Wel_Entity.list.ui.listpic.listbg.equals(PerfHelper.getStringData("listbg"))
								|| !new File(list_item_Bg).exists()) {
							PerfHelper.setInfo("listbg", MainActivity.base_Wel_Entity.list.ui.listpic.listbg);
							Util.downFile(list_item_Bg, WelcomeActivity.this,
									MainActivity.base_Wel_Entity.list.ui.listpic.listbg,null);
						}
						if (!MainActivity.base_Wel_Entity.list.ui.listpic.listsign.equals(PerfHelper.getStringData("listsign"))
								|| !new File(list_item_Icon).exists()) {
							PerfHelper.setInfo("listsign", MainActivity.base_Wel_Entity.list.ui.listpic.listsign);
							Util.downFile(list_item_Icon, WelcomeActivity.this,
									MainActivity.base_Wel_Entity.list.ui.listpic.listsign,null);
						}
						// Sent right after the downFile calls, so whether the images are finished
						// by then depends on downFile.
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				// Parses the saved string again instead of keeping the object built in the worker.
				MainActivity.base_Wel_Entity = Util.parsonHttp(PerfHelper.getStringData("baseresult"),
						WelEntity.class);
				Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				Util.activity_In(WelcomeActivity.this);
				break;
			default:
				Util.Toasts("加载失败");
				// A blank saved reply means no load has ever succeeded, so there is nothing to
				// fall back on and the loading screen stays.
				if(PerfHelper.getStringData("baseresult").trim().length()==0){
					
					break;
				}
				MainActivity.base_Wel_Entity = Util.parsonHttp(PerfHelper.getStringData("baseresult"),
						WelEntity.class);
				intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				Util.activity_In(WelcomeActivity.this);
			}
		}
	};
	
}
