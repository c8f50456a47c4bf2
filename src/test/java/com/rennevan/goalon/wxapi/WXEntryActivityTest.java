/*
 * Makes WeChat's login answers through Hosts.weChatAnswer, opens WXEntryActivity with each one and
 * checks that it finishes and what it sends to Unity. Each test gets a new WeChat API before it
 * runs, since the activity reads it from a static field.
 */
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

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Before
    public void setUpApi() {
        WXEntryActivity.mWetChatApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx-test-app", false);
    }

    /**
     * Only create() runs, and the code and state are fixed at "abc" and "xyz".
     */
    private static boolean finishesOnAnswer(int errCode) {
        Intent intent = Hosts.weChatAnswer(errCode, "abc", "xyz");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing();
    }

    @Test
    public void loginSuccessSendsCodeAndState() {
        assertTrue(finishesOnAnswer(BaseResp.ErrCode.ERR_OK));
        // On success the code and state are joined with "|" into a single message.
        assertEquals(Collections.singletonList("AppEntryManager.WechatLoginSuccess: abc|xyz"), Hosts.unityMessages());
    }

    @Test
    public void deniedAndCancelledSendLoginErrors() {
        // Denied is expected to report "sys_busy", and cancel "Login Cancel", in the order sent.
        assertTrue(finishesOnAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertTrue(finishesOnAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(Arrays.asList("AppEntryManager.WechatLoginError: sys_busy",
                "AppEntryManager.WechatLoginError: Login Cancel"), Hosts.unityMessages());
    }

    @Test
    public void intentNotFromWeChatFinishesSilently() {
        // A bare intent with no WeChat extras must still finish the activity without logging
        // anything.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
        assertEquals(Collections.emptyList(), Hosts.unityMessages());
    }
}
