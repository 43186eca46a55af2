/*
 * Receives WeChat SDK results: onCreate hands its intent to MainActivity.instance.api, which calls
 * onReq or onResp. A login reply becomes JSON with errCode and code for Platform.onLoginCallback,
 * other replies are dropped, and the activity finishes after every response.
 */
package com.qm.hcyz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.qm.hcyz.MainActivity;
import com.qm.hcyz.Platform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.instance.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("errCode", resp.errCode);
                userInfo.put("code", ((SendAuth.Resp) resp).code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Platform.onLoginCallback(userInfo);
        }
        // Finishing here keeps this helper activity from staying open once WeChat has answered.
        finish();
    }
}
