/*
 * Static helpers built on Util. They build GET addresses on a fixed API base, send form-encoded
 * and multipart POST requests through Apache HttpClient, and show a shared confirm dialog. They
 * also check input, make random colors, start file pickers, look up paths and MIME types, count
 * characters, URL-encode text and parse dates. showDeleteDialog, dialogDismiss and the default
 * cancel button share the static dialog field, so a new dialog replaces the one the others act on.
 * HttpConnPostImage sets the static fileTotalSize before sending, and its progress listener reads
 * it to turn byte counts into percentages. The POST helpers block the calling thread and return an
 * empty string or null instead of throwing.
 */
package com.c.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyUtils extends Util {

	/**
	 * GET请求
	 * 
	 * @param UriStr
	 *            ?id=1&a=a&b=b
	 * @return
	 */
	public static String HttpGet(String UriStr) {
		// Passes an empty action, so the result is the fixed base address followed by the query.
		return HttpGetUrl("", UriStr);
	}

	/**
	 * GET请求 action?id=1&a=a&b=b
	 * 
	 * @param UriStr
	 *            ?id=1&a=a&b=b <br>
	 * @return
	 */
	public static String HttpGetUrl(String action, String UriStr) {
		// A query without a leading ? gets one, so "id=1" becomes "?id=1"; a null or empty query
		// adds nothing.
		if (TextUtils.isEmpty(UriStr))
			UriStr = "";
		else if (!UriStr.startsWith("?"))
			UriStr = "?" + UriStr;
		String url = action + UriStr;
		// An action that does not start with http is placed after the fixed base address; an
		// action starting with http is used as given.
		if (!action.startsWith("http"))
			url = "http://www.apiserver.example/api.php" + url;
		return url;
	}

	/**
	 * UserId 默认添加
	 * 
	 * @param uriStr
	 *            ?id=1&a=a&b=b
	 * @return
	 */
	public static String HttpGetUrlForThis(String uriStr, boolean needUserId) {
		// Uses the same ? handling as HttpGetUrl; a query that already contains UserId gets no
		// second one.
		if (TextUtils.isEmpty(uriStr))
			uriStr = "";
		else if (!uriStr.startsWith("?"))
			uriStr = "?" + uriStr;
		// The UserId starts the query when uriStr is empty, and is joined with & otherwise.
		if (needUserId && !uriStr.contains("UserId"))
			uriStr += (uriStr.length() == 0 ? "?" : "&") + "UserId=" + PerfHelper.getStringData("userid");
		// By this point uriStr is empty or starts with ?, so the base address is always prepended.
		if (!uriStr.startsWith("http"))
			uriStr = "http://www.apiserver.example/api.php" + uriStr;
		return uriStr;
	}

	// * 提示框
	static public Dialog dialog = null;
	/**
	 * Created from the first context passed in and reused on every later call.
	 */
	public static LayoutInflater inflater = null;

	/**
	 * 删除操作对话框
	 * 
	 * @param context
	 * @param titleStr
	 * @param messageStr
	 * @param cancelName
	 * @param okName
	 * @param oklistener
	 */
	public static void showDeleteDialog(Context context, String titleStr,
			String messageStr, String cancelName, String okName,
			final View.OnClickListener oklistener,
			View.OnClickListener cancelListener, boolean iscancelHide) {
		dialog = null;
		if (inflater == null)
			inflater = LayoutInflater.from(context);
		LinearLayout dialogView = (LinearLayout) inflater.inflate(
				R.layout.hintdialog_delete, null);
		dialog = new Dialog(context, R.style.fullDialog);
		dialog.getWindow().setContentView(dialogView);
		// Width is two thirds of the stored p_width value (1080 gives 720); the height keeps the
		// window's current value.
		dialog.getWindow().setLayout(
				PerfHelper.getIntData("p_width") * 2 / 3,
				dialog.getWindow().getAttributes().height);
		TextView titleView = (TextView) dialog
				.findViewById(R.id.hintDialogdelete_hint);
		TextView messageView = (TextView) dialog
				.findViewById(R.id.hintDialogdelete_hint_message);
		// The OK button is the view with the close id, and the cancel button is the one with the
		// delete id.
		Button btnOk = (Button) dialog
				.findViewById(R.id.hintbtnDialogdelete_close);
		Button btnCancel = (Button) dialog
				.findViewById(R.id.hintbtnDialogdelete_delete);
		View divider = dialog
				.findViewById(R.id.hintbtnDialogdelete_divider);
		// With iscancelHide, the cancel button and its divider are removed, leaving OK as the only
		// action. Otherwise a null cancelListener makes cancel just close the dialog.
		if (iscancelHide) {
			btnCancel.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(cancelName))
				btnCancel.setText(cancelName);
			if (cancelListener != null)
				btnCancel.setOnClickListener(cancelListener);
			else
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		}

		// The message line is shown only for non-empty text; otherwise it keeps the visibility set
		// in the layout.
		if (!TextUtils.isEmpty(messageStr)) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageStr);
		}
		titleView.setText(titleStr);
		// Tapping OK runs only oklistener, which has to close the dialog itself, for example
		// through dialogDismiss.
		btnOk.setOnClickListener(oklistener);
		if (!TextUtils.isEmpty(okName))
			btnOk.setText(okName);
		dialog.show();
	}

	public static void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits beginning with 13, with 18, or with 15 followed by any digit
		// but 4. The comma in the class cannot match a digit anyway.
		Pattern p2 = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m2 = p2.matcher(mobiles);
		return m2.matches();
	}

	/*
	 * 判断邮箱是否合法
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/*
	 * 从这里面抽出来 不同的参数 同一处理
	 */
	public static String commonHttpPost(String url,
			List<BasicNameValuePair> param, Context context, String action) {

		try {
			HttpPost httppost = new HttpPost();
			URI uri = new URI(url);
			httppost.setURI(uri);
			// Appends action, a fixed p field and the current Unix time in seconds to the caller's
			// list, so that list grows with each call it is passed to.
			param.add(new BasicNameValuePair("action", action));
			param.add(new BasicNameValuePair("p", "a"));
			param.add(new BasicNameValuePair("timestamp",
					(System.currentTimeMillis()) / 1000 + ""));
			// Builds a query string only for the log line, with values not URL-encoded. A url that
			// already ends with ? would give ??, which the replace collapses.
			String str = url;
			for (int i = 0; i < param.size(); i++) {
				if (i == 0)
					str += "?" + param.get(i).getName() + "="
							+ param.get(i).getValue();
				else
					str += "&" + param.get(i).getName() + "="
							+ param.get(i).getValue();
			}
			Logger.e(str.replace("??", "?"));
			// The actual request sends the parameters as a UTF-8 form body.
			httppost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			httppost.setHeader("User-Agent", "android");
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Connect and read timeouts of 20 seconds each.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpResponse httpResponse = httpClient.execute(httppost);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e1) {
			}
		}
		return "";
	}

	public static String getColor() {
		// Random color over the full range, through getColor(0).
		return getColor(0);
	}

	/**
	 * 获取随机颜色
	 * 
	 * @param baseInt
	 *            0-平常的颜色，255几乎都是白色
	 * @return
	 */
	public static String getColor(int baseInt) {
		// Each channel is picked from baseInt to 255, because personInt = 256 - baseInt bounds
		// nextInt. For example, baseInt 200 gives channels 200 to 255, hex C8 to FF. A baseInt
		// above 255 falls back to 0.
		if (baseInt > 255)
			baseInt = 0;
		String R, G, B;
		int personInt = 256 - baseInt;
		Random random = new Random();
		R = Integer.toHexString(random.nextInt(personInt) + baseInt)
				.toUpperCase();
		G = Integer.toHexString(random.nextInt(personInt) + baseInt)
				.toUpperCase();
		B = Integer.toHexString(random.nextInt(personInt) + baseInt)
				.toUpperCase();

		// A single hex digit gets a leading 0 so each channel has two digits; 10 becomes "0A".
		R = R.length() == 1 ? "0" + R : R;
		G = G.length() == 1 ? "0" + G : G;
		B = B.length() == 1 ? "0" + B : B;

		String mColor = "#" + R + G + B;
		return mColor;
	}

	/**
	 * 文件选择器
	 * 
	 * @param doctypes
	 */
	public static final int RESULT_PICKER_VIDEO = 6;
	public static final int RESULT_PICKER_FILE = 7;

	/**
	 * doctypes both chooses the MIME filter and serves as the request code, so onActivityResult
	 * sees 4 for images, 6 for video and 7 for any openable file. Other values start nothing.
	 */
	public static void FilePicker(Activity context, int doctypes) {
		Intent intent = null;
		switch (doctypes) {
		case 4:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			context.startActivityForResult(intent, doctypes);
			break;
		case RESULT_PICKER_VIDEO:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			context.startActivityForResult(intent, doctypes);
			break;
		case RESULT_PICKER_FILE:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			context.startActivityForResult(intent, doctypes);
			break;

		default:
			break;
		}
	}

	public static String getPath(Context context, Uri uri) {

		// A content URI is resolved through the provider's _data column; a missing column, an
		// empty cursor or any exception ends in null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = context.getContentResolver().query(uri, projection,
						null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A file URI already holds the path; any other scheme gives null.
			return uri.getPath();
		}

		return null;
	}

	/**
	 * 根据文件后缀 获取文件MIME type
	 * 
	 * @param o
	 *            后缀名或者文件路径
	 * @return
	 */
	public static String getMiMeType(Object o) {
		if (o == null)
			return "*/*";
		String fName = "";
		// File, String, Uri (through getPath) and URL are reduced to a name or path; any other
		// object uses toString.
		if (o instanceof File)
			fName = ((File) o).getName();
		else if (o instanceof String)
			fName = (String) o;
		else if (o instanceof Uri)
			fName = getPath(ThisApplication.sInstance, (Uri) o);
		else if (o instanceof URL)
			fName = ((URL) o).getPath();
		else
			fName = o.toString();
		if (TextUtils.isEmpty(fName))
			return "*/*";
		// Takes the text after the last dot, lowercased, so "a/B.JPG" gives "jpg". With no dot,
		// lastIndexOf returns -1 and the whole string is used as the suffix.
		int beginPos = fName.lastIndexOf(".");
		String suffix = fName.substring(beginPos + 1, fName.length())
				.toLowerCase();
		MimeTypeMap me = MimeTypeMap.getSingleton();
		String mimeType = me.getMimeTypeFromExtension(suffix);
		return mimeType == null ? "*/*" : mimeType;
	}

	/**
	 * Message what for upload progress, with obj holding a Float percentage.
	 */
	public static final int HANDLER_UPLOAD_FILE = 11123;

	public static String HttpConnPostImage(String url, String filePath,
			final Handler handler) {
		String cont = "";
		HttpPost httpPost = new HttpPost(url);
		// The listener posts num divided by fileTotalSize times 100 as a float; num 512 with a
		// total of 2048 gives 25.0.
		CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(
				new CustomMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						Message msg = handler.obtainMessage();
						msg.what = HANDLER_UPLOAD_FILE;
						msg.obj = (float) num / fileTotalSize * 100;
						msg.sendToTarget();
					}
				});
		File file = new File(filePath);
		// 上传文件
		ContentBody contentBody = new FileBody(file);
		// The file is sent under the form field filedata.
		multipartEntity.addPart("filedata", contentBody);

		// fileTotalSize is taken from the entity's content length after the part is added and
		// before execute, so the listener divides by the full length.
		fileTotalSize = multipartEntity.getContentLength();
		httpPost.setEntity(multipartEntity);
		// 设置连接超时时间
		HttpParams httpParams = new BasicHttpParams();
		// Connect and read timeouts of 50 seconds each, longer than the 20 seconds in
		// commonHttpPost.
		HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
		HttpConnectionParams.setSoTimeout(httpParams, 50000);

		// 通过httpClient去请求数据，得到response
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			InputStream inputStream = null;
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				inputStream = httpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = "";
				// Lines are joined without their line breaks.
				while ((line = reader.readLine()) != null) {
					cont += line;
				}
			} else {
				System.out.println("上传失败");
			}

			// inputStream stays null on a non-200 status, and the empty string is returned.
			if (inputStream != null)
				inputStream.close();
			return cont;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/** 上传文件的总长度 */
	private static long fileTotalSize = 0;

	// 非单字节字符按两个字符计算
	public static int getCharacterNum(String content) {
		// Null or empty gives 0. Otherwise each char counts once and each char found by
		// getChineseNum adds one more, so "ab中" gives 3 + 1 = 4.
		if (content == null || "".equals(content)) {
			return 0;
		} else {
			return content.length() + getChineseNum(content);
		}
	}

	public static int getChineseNum(String s) {
		int num = 0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			// The cast to byte keeps the low 8 bits, and the cast back to char sign-extends. Only
			// chars 0 to 127 come back unchanged, so chars 128 to 255 are counted here too.
			if ((char) (byte) myChar[i] != myChar[i]) {
				num++;
			}
		}
		return num;
	}

	/**
	 * 将字符串编码 UrlEncode(utf-8)
	 * 
	 * @param encodeStr
	 *            需要编码的字符串
	 * @return 如果发生异常，则返回原字符串
	 */
	public static String UrlEncodeString(String encodeStr) {
		try {
			// URLEncoder uses form encoding, so a space becomes + rather than %20.
			encodeStr = java.net.URLEncoder.encode(encodeStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeStr;
	}

	/**
	 * 将字符串解码 UrlDecode(utf-8)
	 * 
	 * @param decodeStr
	 *            需要解码的字符串
	 * @return 如果发生异常，则返回原字符串
	 */
	public static String UrlDecodeString(String decodeStr) {
		try {
			// Decoding also turns + into a space. A malformed % sequence throws
			// IllegalArgumentException out of this method, since only UnsupportedEncodingException
			// is caught.
			decodeStr = java.net.URLDecoder.decode(decodeStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodeStr;
	}

	public static void Toast(String str) {
		// Null or empty text shows no toast; ThisApplication.sInstance serves as the context.
		if (!TextUtils.isEmpty(str))
			Toast.makeText(ThisApplication.sInstance, str, Toast.LENGTH_SHORT)
					.show();
	}

	@SuppressLint("SimpleDateFormat")
	public static long getTimes(String tim) {
		// Only strings containing - are parsed, as yyyy-MM-dd in the default time zone, into
		// milliseconds since the epoch. No dash, or a parse failure, gives 0.
		if (tim.contains("-")) {

			long timeStamp = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = sdf.parse(tim);
				timeStamp = d.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return timeStamp;
		} else {
			return 0;

		}
	}

	/*************************** https支持 ************************************/
	public static HttpClient getNewHttpClient() {
		// http and https use the library's default socket factories on ports 80 and 443, with
		// HTTP/1.1, a UTF-8 content charset and a connection manager meant for use from several
		// threads. If setup throws, a plain DefaultHttpClient is returned instead.
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

}
