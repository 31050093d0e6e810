/*
 * Handles text HTTP responses for the app's requests. Before a request starts it checks
 * connectivity, and when offline it shows a network-off toast and cancels requests through
 * NetworkClient. On success it reads a return code and a message from the JSON body and shows the
 * message as a toast when the code is nonzero.
 */
package com.torlaren.fradio.network;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torlaren.fradio.FRadioApplication;
import com.torlaren.fradio.R;
import com.torlaren.fradio.utils.NetworkUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/** 这个类用来封装自己的事件处理业务逻辑*/
public class MyTextHttpResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onStart() {
		super.onStart();
		if (!NetworkUtils.isNetworkAvailable(FRadioApplication.getInstance())) {
			if (FRadioApplication.isTopActivityAvailable())
				Toast.makeText(FRadioApplication.getInstance(), R.string.network_off,
						Toast.LENGTH_SHORT).show();
			NetworkClient.getInstance().cancelRequest();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			// 提示后台返回的错误消息
			int myRet = 0;
			String myMsg = "";
			if (!TextUtils.isEmpty(responseString)) {
				JSONObject jo = JSONObject.parseObject(responseString);
				// Code keys are tried in the order ret, myRet, result, and message keys in the
				// order msg, myMsg; a missing key leaves 0 or the empty string. For
				// {"result":3,"msg":"busy"} the code is 3 and busy is shown; with result 0 nothing
				// is shown.
				if (jo.containsKey("ret"))
					myRet = jo.getIntValue("ret");
				else if (jo.containsKey("myRet"))
					myRet = jo.getIntValue("myRet");
				else if (jo.containsKey("result"))
					myRet = jo.getIntValue("result");

				if (jo.containsKey("msg"))
					myMsg = jo.getString("msg");
				else if (jo.containsKey("myMsg"))
					myMsg = jo.getString("myMsg");

				if (myRet != 0 && !TextUtils.isEmpty(myMsg)) {
					if (FRadioApplication.isTopActivityAvailable())
						Toast.makeText(FRadioApplication.getInstance(), myMsg,
								Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
		}
	}
}
