/*
 * Receives the WeChat SDK's callback intent, passes it to the shared API object, and reports the
 * login result to the Unity object "AppEntryManager". If mWetChatApi is still null, handleIntent
 * throws, the catch reports "sys_busy" and the activity closes.
 */
package com.rennevan.goalon.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Static and shared, so it must be assigned before the SDK launches this activity.
     */
    public static IWXAPI mWetChatApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // handleIntent dispatches to onReq or onResp with this activity as handler; a false
            // result closes the activity without sending anything to Unity.
            if(!mWetChatApi.handleIntent(getIntent(),this))
            {
                System.out.println("参数不合法");
                finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("AppEntryManager","WechatLoginError","sys_busy");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {


    }

    @Override
    public void onResp(BaseResp baseResp) {

        System.out.println("微信响应"+baseResp.errCode);
        switch(baseResp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                System.out.println("用户同意");
                // A successful response of another type sends no message but still reaches finish.
                if(baseResp instanceof SendAuth.Resp)
                {
                    final SendAuth.Resp resp=(SendAuth.Resp)baseResp;
                    // Sends "code|state", e.g. code "abc" and state "xyz" give "abc|xyz".
                    UnityPlayer.UnitySendMessage("AppEntryManager","WechatLoginSuccess",resp.code+"|"+resp.state);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                System.out.println("用户拒绝授权"+baseResp.openId);
                // Denial sends the same "sys_busy" text as unknown codes.
                UnityPlayer.UnitySendMessage("AppEntryManager","WechatLoginError","sys_busy");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                System.out.println("用户取消");
                UnityPlayer.UnitySendMessage("AppEntryManager","WechatLoginError","Login Cancel");
                break;
            default:
                UnityPlayer.UnitySendMessage("AppEntryManager","WechatLoginError","sys_busy");
                break;
        }
        // Runs for every result code.
        finish();
    }
}
