/*
 * Static helpers shared across the app: HTTP GET and POST returning the body as text, Gson
 * parsing, file download, bitmap scaling, a single loading dialog, toasts, transition animations,
 * a network check and soft-keyboard control. The request helpers block and report failure as "" or
 * null instead of throwing, so they belong on a worker thread and callers must check the result.
 * loadingDialog is the only private state and holds at most one dialog.
 */
package com.prilatia.library.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prilatia.library.application.ThisApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 通用工具类
 */
public class Util {

	/** 主线程Handler, 在ThisApplication中创建, 11: 关闭加载框 */
	public static Handler h;
	/** 下载图片的存放目录, 以"/"结尾 */
	public static String imagepath;

	private static ProgressDialog loadingDialog;

	/**
	 * 初始化图片目录
	 */
	public static void initPath() {
		// Only the first call builds the path; the trailing "/" lets callers append a file name
		// directly.
		if (imagepath != null)
			return;
		File dir = new File(ThisApplication.sInstance.getFilesDir(), "images");
		dir.mkdirs();
		imagepath = dir.getAbsolutePath() + "/";
	}

	/**
	 * 显示加载框, 同一时间只有一个
	 */
	public static void showLoadingDialog(Context context, String text, boolean cancelable) {
		// A dialog that is still showing is dismissed before its reference is overwritten, so it
		// is not left on screen out of reach. Unlike cancelLoadingDialog, this method does no
		// thread check.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(text);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * 关闭加载框, 非主线程时交给h处理
	 */
	public static void cancelLoadingDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			h.sendEmptyMessage(11);
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		// The reference is cleared even when the dialog was not showing, so a stale dialog is
		// never dismissed later.
		loadingDialog = null;
	}

	public static void Toasts(String text) {
		Toasts(text, ThisApplication.sInstance);
	}

	public static void Toasts(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 进入界面动画
	 */
	public static void activity_In(Activity activity) {
		// overridePendingTransition only applies right after startActivity or finish, so call
		// these two helpers immediately after one of them.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 退出界面动画
	 */
	public static void activity_Out(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POST请求, 参数中加入action, 失败返回""
	 */
	public static String commonHttpPost(String url, List<BasicNameValuePair> params, String action) {
		try {
			// The pair is appended to the caller's list, so the list must be mutable, and passing
			// the same list again adds a second action.
			params.add(new BasicNameValuePair("action", action));
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GET请求, 失败返回""
	 */
	public static String commonHttpGet(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String execute(HttpUriRequest request) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// The connect and read timeouts are both 20 seconds, and a new client is created for each
		// request.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpResponse httpResponse = httpClient.execute(request);
		// Any status other than 200 gives "", the same as an empty body. Exceptions propagate to
		// the public wrappers, which also return "".
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		return "";
	}

	/**
	 * JSON解析为实体, 解析失败返回null
	 */
	public static <T> T parsonHttp(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载文件到path, 失败时不留下文件
	 */
	public static void downFile(String path, Context context, String url, Handler handler) {
		File file = new File(path);
		File temp = null;
		try {
			// The temporary file sits beside the target, so the final rename stays within one
			// directory and the target appears only when complete. A target name under three
			// characters makes createTempFile throw, and the catch below absorbs it.
			temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			try {
				// A non-200 reply deletes the empty temp file, and the finally still disconnects.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					temp.delete();
					return;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1)
						out.write(buf, 0, len);
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// If the rename fails the download is discarded, so the target still does not exist.
			if (!temp.renameTo(file))
				temp.delete();
		} catch (Exception e) {
			e.printStackTrace();
			if (temp != null)
				temp.delete();
		}
	}

	/**
	 * 读取图片文件, size为缩放百分比, 100为原图
	 */
	public static Bitmap setBitmapSize(String path, int size) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || size == 100)
			return bitmap;
		// size is a percentage applied in integer math: 50 turns 801x600 into 400x300. The decoded
		// original is returned unchanged when size is 100 or when decoding fails.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / 100,
				bitmap.getHeight() * size / 100, true);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 */
	public static void openInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused the decor view is used, so the request still has a view to attach
		// to.
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
