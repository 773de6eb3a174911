/*
 * Checks text or an image value against a remote sensitive-content service and hands the raw
 * result string to a callback. When the service switch is off, it answers at once with a fixed
 * no-sensitive-content result. Empty input or an unknown type yields "{}". Otherwise it POSTs the
 * dbtId, optional scene and content, encoded through a native call, to a path chosen by type. The
 * reply is AES-decrypted before it is passed on.
 */
package app.provider;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.net.ServiceSwitch;
import com.common.common.utils.AesUtil;
import com.common.common.utils.AppAttribution;
import com.common.common.utils.CodecUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SensitiveWordProviderImpl implements SensitiveWordProvider {
	private static final String KEY_API_VERSION = "apiVer";
	private static final String KEY_ENCODE_DATA = "ENCODE_DATA";
	/**
	 * Key and IV passed to AesUtil.decrypt for every non-empty response.
	 */
	private static final String AES_ENCRYPT_PASSWORD = "YOUR_AES_KEY";
	private static final String AES_ENCRYPT_OFFSET = "0000000000000000";

	@Override
	public void init() {

	}

	@Override
	public void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> listener) {
		// The switch is tested before any input check, so even empty input gets the success body
		// when the service is disabled.
		if (!ServiceSwitch.getInstance().isEnabled(UserAppHelper.curApp())) {
			listener.onResult(buildSuccessResponse());
			return ;
		}

		logMessage("三方敏感词检测: type = " + type + " ,checkInfo = " + checkInfo + " ,scene = " + scene);

		// Null or empty checkInfo gives "{}" rather than the success body.
		if (TextUtils.isEmpty(checkInfo)) {
			logMessage("文本为空");
			listener.onResult("{}");
			return;
		}

		Map<String, String> params = new HashMap<>();
		// dbtId is always sent; scene is added only when it is non-empty.
		params.put("dbtId", getDbtId());
		if (!TextUtils.isEmpty(scene)) {
			params.put("scene", scene);
		}

		// Type 1 sends checkInfo as "text" and type 2 sends it as "img", each to its own path; any
		// other type returns "{}" with no request.
		if (type == 1) {
			params.put("text", checkInfo);
			requestSensitiveWords("/sensitive/v1/text/check", params, listener);
		} else if (type == 2) {
			params.put("img", checkInfo);
			requestSensitiveWords("/sensitive/v1/image/check", params, listener);
		} else {
			logMessage("type 错误");
			listener.onResult("{}");
		}
	}

	// Default result reporting no sensitive content
	private String buildSuccessResponse() {
		// The body includes a trailing newline, and levelFlag false marks nothing as sensitive.
		return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
	}

	private String getDbtId() {
		// SDK-type apps use the id for the current app; all others use the shared attribution id.
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			return AppAttribution.getSdkDbtId(UserAppHelper.curApp());
		}

		return AppAttribution.getInstance().getDbtId();
	}

	private void requestSensitiveWords(final String path, final Map<String, String> params, final ResultCallback<String> listener) {
		// The base URL is looked up under "sensitivewordserv" and the type-specific path is
		// appended to it.
		String getSensitiveWordByUrl = NetConfig.getInstance().getUrl("sensitivewordserv");
		logMessage("getSensitiveWordByUrl：" + getSensitiveWordByUrl + path);
		RequestQueue mQueue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
		Request<String> stringRequest = new StringRequest(Request.Method.POST, getSensitiveWordByUrl + path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Empty or null responses skip decryption and reach the listener
						// unchanged; a decryption error replaces the response with "{}".
						if (!TextUtils.isEmpty(response)) {
							try {
								response = AesUtil.decrypt(response,
										AES_ENCRYPT_PASSWORD, AES_ENCRYPT_OFFSET);
							} catch (Exception e) {
								e.printStackTrace();
								response = "{}";
							}
						}
						logMessage("通过接口获取敏感词：" + response);
						listener.onResult(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logMessage("获取敏感词接口失败...>" + error);
				// The listener is called only for a non-null error.
				if (null != error) {
					error.printStackTrace();
					listener.onResult("{}");
				}
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				// The params map becomes JSON, goes through the native call "3", and is encoded
				// into the ENCODE_DATA form field, sent alongside apiVer "2.2".
				final String json = new Gson().toJson(params);
				logMessage("加密前：" + json);
				Map<String, String> map = new HashMap<>();
				map.put(KEY_API_VERSION, "2.2");
				map.put(KEY_ENCODE_DATA, CodecUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
				logMessage("加密：" + CodecUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
				return map;
			}

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {

				String parsed;
				try {
					// The body is decoded as UTF-8; if that encoding is unsupported, parsed is
					// null, onResponse sees it as empty, and the listener receives null.
					parsed = new String(response.data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					parsed = null;
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}


			public boolean useFrameworkEncryption() {
				return true;
			}
		};
		// The tag lets the queue cancel these requests as a group with cancelAll.
		stringRequest.setTag("SensitiverWordThread");
		mQueue.add(stringRequest);

	}

	private void logMessage(String message) {
		// All messages share the "Sensitive-online" log tag.
		LogUtil.log("Sensitive-online", message);
	}
}
