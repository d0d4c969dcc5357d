/*
 * Sends HTTP requests in two styles. The three async methods share one static AsyncHttpClient and
 * first check connectivity against the application instance. When the device is offline they show
 * a toast and drop the request. sendRequestByPost instead blocks the calling thread on an
 * HttpURLConnection and returns the response body as a string. cancelAsyncRequests acts on the
 * same shared client.
 */
package com.pelrazo.mijia.common.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.StringEntity;

public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";

	/**
	 * The client is one instance for the whole process, so the timeout set in the static block
	 * applies to every async call.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	// 设置请求超时时间
	static {
		client.setTimeout(30 * 1000);
	}

	public static void asyncGet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// An offline return never calls the handler, so none of its success or failure callbacks
		// fire.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络链接");
			return;
		}
		Log.i(TAG, url + "\n :" + ((params == null) ? "" : params.toString()));
		client.get(url, params, responseHandler);
	}

	public static void asyncPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络链接");
			return;
		}

		client.post(url, params, responseHandler);
	}

	public static void asyncPost(Context context, String url, JSONObject obj,
			AsyncHttpResponseHandler responseHandler) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络链接");
			return;
		}
		// If obj is null, or serializing it throws, stentity stays null and the POST is still sent
		// without a body.
		StringEntity stentity = null;
		if (obj != null) {
			try {
				String jsonstr = JSON.toJSONString(obj);
				stentity = new StringEntity(jsonstr, "UTF-8");

				// 请求体可能含有token，不写入日志
				Log.i(TAG, url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		client.post(context, url, stentity, "application/json;charset=UTF-8",
				responseHandler);
	}

	/**
	 * 取消所有的异步请求
	 * 
	 * @param mayInterruptIfRunning
	 */
	public static void cancelAsyncRequests(Boolean mayInterruptIfRunning) {
		// Only requests registered under the application context are cancelled.
		client.cancelRequests(BaseApplication.getInstance(),
				mayInterruptIfRunning);
	}
	
	/**
	 * 向指定 URL 发送POST方法的请求
	 * 
	 * @param url  发送请求的 URL
	 * @param paramStr 请求参数，请求参数应该是 json形式的。
	 * @return 所代表远程资源的响应结果
	 */
	public static String sendRequestByPost(String url, String paramStr, boolean isPrintLog) {
		// Any exception is logged and swallowed, so the caller gets "" or whatever part of the
		// body was read before the failure.
		String result = "";
		OutputStream out = null;
		BufferedReader in = null;
		HttpURLConnection conn = null;
		try {

			if(isPrintLog)
				Log.i(TAG, "post请求参数url:" + url + ",paramStr:" + paramStr);
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			conn = (HttpURLConnection) realUrl.openConnection();
			
			// 设置通用的请求属性
			conn.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8"); // 设置文件类型:

			// 设置请求方式
			conn.setRequestMethod("POST");

			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			// Input must be enabled before getInputStream can be read.
			conn.setDoInput(true);

			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			// 设置超时
			conn.setConnectTimeout(30000);
			// 设置读取数据超时
			conn.setReadTimeout(30000);

			// 获取URLConnection对象对应的输出流
			out = conn.getOutputStream();
			// 发送请求参数
			out.write(paramStr.getBytes());
			//读取响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Log.i(TAG, "post请求发生异常,url=" + url + ",paramStr:" + paramStr + ",e.getMessage:" + e.getMessage(), e);
		}
		//使用finally块来关闭输出流、输入流
		finally {
			// The output stream is closed first, then the reader, then the connection is released.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				if (conn != null)
					conn.disconnect();
			} catch (IOException ex) {
				Log.e(TAG, "error", ex);
			}
		}
		return result;
	}
	
	
}
