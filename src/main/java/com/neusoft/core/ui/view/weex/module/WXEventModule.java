package com.neusoft.core.ui.view.weex.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.service.update.UploadEventsPhotoService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.events.EventsChildTopicActivity;
import com.neusoft.core.ui.activity.events.EventsCmptScoreActivity;
import com.neusoft.core.ui.dialog.share.ShareWeexDialog;
import com.neusoft.core.utils.Base64Util;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.pay.PayResult;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEventModule extends WXModule {
	
	/**
	 * Empty, so log calls from the script side do nothing.
	 */
	@WXModuleAnno
	public void log(String str) {
	}

	/**
	 * Set from the Weex context on each native URL; the helper methods and uploadPhoto use it, so
	 * they rely on an earlier openURL.
	 */
	private BaseActivity activity;

	@WXModuleAnno
	public void openURL(String url, JSCallback js)
			throws UnsupportedEncodingException {
		System.out.println("--openURL---=" + url);
		// Only URLs containing native are handled; all others are ignored.
		if (url.contains("native")) {
			activity = (BaseActivity) mWXSDKInstance.getContext();
			String type = url.split("&")[0].substring("native://geexek/enroll?type=".length());
			if (type.equals("uploadphoto")) {
				// The second segment must be maxSize=N, where N must parse as an int and is passed
				// on as the photo limit.
				String size = url.split("&")[1].substring("maxSize=".length());
				Intent intent = new Intent(mWXSDKInstance.getContext(),PhotoPickActivity.class);
				intent.putExtra("photo_crop", false);
				intent.putExtra("photo_max", Integer.parseInt(size));
				// Request code 10 is matched in onActivityResult.
				activity.startActivityForResult(intent, 10);
				this.js = js;
			} else if (type.equals("pay")) {
				// The callback is kept so mHandler can report the result; the order string comes
				// from the second segment, URL-decoded and then Base64-decoded.
				this.js = js;
				//解析content中的数据
				final String content = new String(Base64Util.decode(URLDecoder.decode(url.split("&")[1].substring("content=".length()), "UTF-8")));
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask((Activity) mWXSDKInstance.getContext());
						// 调用支付接口，获取支付结果
						Map<String, String> result = alipay.payV2(content, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						//发送反馈给前端
						mHandler.sendMessage(msg);
					}
				};
				// The payment call runs on its own thread, and its result map is posted to
				// mHandler, which handles it on the handler's thread.
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else if (type.equals("share")) {
				shareWeexWeb(url);
			} else if (type.equals("topic")) {
				toEventsChild(url);
			} else if (type.equals("disappear")) {
				activity.finish();
			} else if (type.equals("getNetStatus")) {// 监听网络
				
				// Answers at once, without storing the callback.
				js.invoke(NetworkUtil.hasNetwork(mWXSDKInstance.getContext()) ? "online" : "offline");
				
			} else if (type.equals("myScore")) {// 我的积分
				toCmptScore(url);
			}
		}
	}
	
	private void toCmptScore(String url) {
		// Expects guserId as the second segment.
		String gUserId = url.split("&")[1].substring("guserId=".length());
		Bundle bundle1 = new Bundle();
		String flag = "yes";
		bundle1.putString("url",HttpEventApi.getMyCmptScoreWeexUrl(gUserId, flag));
		bundle1.putString("flag", flag);
		activity.startActivity(mWXSDKInstance.getContext(),EventsCmptScoreActivity.class, bundle1);
	}

	//活动跳转
	private void toEventsChild(String url) {
		// Segments are positional: cmptId comes second and must parse as an int, and the
		// URL-encoded topicName comes third.
		String cmptId = url.split("&")[1].substring("cmptId=".length());
		String topicName = null;
		try {
			topicName = URLDecoder.decode(
					url.split("&")[2].substring("topicName=".length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(mWXSDKInstance.getContext(),
				EventsChildTopicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("events_topic_title", topicName);
		bundle.putInt("events_cmp_id", Integer.parseInt(cmptId));
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	//分享
	private void shareWeexWeb(String url) {
		
		// All exceptions below are caught, so fields after a failing decode stay null and the
		// dialog still opens with what was read.
		String title = null;
		String content = null;
		String picUrl = null;
		String urlStr = null;
		try {
			// title, content, picUrl and url must be segments three to six in that order; picUrl
			// and url are also Base64-encoded.
			title = URLDecoder.decode(
					url.split("&")[2].substring("title=".length()), "UTF-8");
			content = URLDecoder.decode(
					url.split("&")[3].substring("content=".length()), "UTF-8");
			picUrl = new String(Base64Util.decode(URLDecoder.decode(
					url.split("&")[4].substring("picUrl=".length()),
					"UTF-8")));
			urlStr = new String(Base64Util.decode(URLDecoder.decode(
					url.split("&")[5].substring("url=".length()), "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ShareWeexDialog dialog = new ShareWeexDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("picUrl", picUrl);
		bundle.putString("url", urlStr);
		dialog.setArguments(bundle);
		dialog.show(activity.getSupportFragmentManager(), dialog);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			// With no result data, the stored callback is never invoked.
			if (data == null) {
				return;
			}
			// 获取选中图片路径
			imageUrls = data.getStringExtra("photo_result");
			// photo_result holds the picked paths; uploadPhoto reads them from imageUrls.
			uploadPhoto();// 上传图片
		}
	}

	private String imageUrls;
	private JSCallback js;

	private void uploadPhoto() {
		activity.showLoadingDialog();
		try {
			UploadEventsPhotoService uploadPhotoService = new UploadEventsPhotoService(
					new UploadEventsPhotoService.OnUploadListener() {

						@Override
						public void onUploadFinish(String result) {// 上传之后的回调
							// If the instance has lost its context, this returns before the
							// loading dialog is dismissed.
							if (mWXSDKInstance.getContext() == null) {
								return;
							}
							activity.dismissLoadingDialog();
							//如果js不为空，则传递值给前端，并回调成功
							if (js != null) {
								// result is a semicolon-separated list and empty entries are
								// skipped, e.g. ";a;;b" becomes ["a","b"].
								String[] urls = result.split(";");
								JSONArray array = new JSONArray();
								for (int i = 0; i < urls.length; i++) {
									if(!urls[i].equals("")){
										array.add(urls[i]);
									}
								}
								js.invoke(array.toJSONString());
							}
						}

						@Override
						public void onFinish(int count) {

						}
					});
			uploadPhotoService.uploadPhotos(imageUrls.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// 支付
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					AppContext.showToast("支付成功");
				} else {
					AppContext.showToast("支付失败");
				}

				if (js != null) {
					JSONObject array = new JSONObject();
					try {
						// The status is sent as a number under resultStatus, e.g.
						// {"resultStatus":9000}.
						array.put("resultStatus",Integer.valueOf(resultStatus));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					js.invoke(array.toString());
				}
				break;
			}
			}
		};
	};
}
