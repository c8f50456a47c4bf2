package com.rennevan.goalon.wxapi;

import android.content.Intent;

import com.rennevan.goalon.Hosts;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Before
    public void setUpApi() {
        WXEntryActivity.mWetChatApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx-test-app", false);
    }

    private static void assertAnswer(int errCode, String expected) {
        Intent intent = Hosts.weChatAnswer(errCode, "abc", "xyz");
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
        assertEquals(Collections.singletonList(expected), Hosts.unityMessages());
    }

    @Test
    public void loginSuccessSendsCodeAndState() {
        assertAnswer(BaseResp.ErrCode.ERR_OK, "AppEntryManager.WechatLoginSuccess: abc|xyz");
    }

    @Test
    public void authDeniedSendsSysBusy() {
        assertAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, "AppEntryManager.WechatLoginError: sys_busy");
    }

    @Test
    public void userCancelSendsLoginCancel() {
        assertAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "AppEntryManager.WechatLoginError: Login Cancel");
    }

    @Test
    public void intentNotFromWeChatFinishesSilently() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
        assertEquals(Collections.emptyList(), Hosts.unityMessages());
    }
}
