/*
 * Robolectric tests of the msg_pay message. Its JSON envelope uses sdk to pick the payment kit and
 * sub to pick init or pay. The result comes back under the data.callback name as JSON with msg,
 * succ and reason. Each test starts a fresh activity after clearing PayHelper's static payHelper,
 * and reflection resets the GameInterface stub's paid flag afterwards so a paid run cannot carry
 * into the next test.
 */
package com.alnenia.mableBlast;

import static com.alnenia.mableBlast.AppActivityTest.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import com.fenlaria.pay.PayHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The engine sends msg_pay to the started activity and reads the reply under data.callback. */
@RunWith(RobolectricTestRunner.class)
public class PayMessageTest {
    /**
     * %s is where the price field goes. Formatting with an empty string leaves price out, which
     * the no-reply test relies on.
     */
    private static final String YIDONG_PAY = "{\"sdk\":\"sdk_yidong\",\"sub\":\"sub_msg_pay\",\"data\":"
            + "{\"callback\":\"onPaid\",\"name\":\"coins\",\"order\":\"o1\",\"smid\":\"s1\",%s\"extra\":\"001\"}}";
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared before the activity starts, so nothing built for an earlier test's activity
        // carries over.
        setStatic(PayHelper.class, "payHelper", null);
        activity = AppActivityTest.start();
    }

    @After
    public void tearDown() throws Exception {
        setStatic(GameInterface.class, "paid", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private JSONObject pay(String message) throws Exception {
        activity.onMessage("msg_pay", message);
        // posted gives null when no reply was logged, and building a JSONObject from null throws,
        // so a missing reply fails the test here.
        return new JSONObject(posted("onPaid"));
    }

    @Test
    public void testPaySdkReplyAgreesWithItsToast() throws Exception {
        activity.onMessage("msg_pay", "{\"sdk\":\"sdk_mm\",\"sub\":\"sub_msg_init\",\"data\":{}}");
        JSONObject reply = pay("{\"sdk\":\"sdk_mm\",\"sub\":\"sub_msg_pay\",\"data\":{\"callback\":\"onPaid\"}}");
        assertEquals("onPaid", reply.getString("msg"));
        // The test kit succeeds or fails at random, so the test checks only that the reply and the
        // toast agree in either case.
        if (reply.getBoolean("succ")) {
            assertEquals("", reply.getString("reason"));
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals("【测试SDK】随机失败", reply.getString("reason"));
            assertEquals("【测试SDK】随机失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void yidongRepliesWithTheBillingResult() throws Exception {
        activity.onMessage("msg_pay",
                "{\"sdk\":\"sdk_yidong\",\"sub\":\"sub_msg_init\",\"data\":{\"id\":\"300001\",\"key\":\"K\"}}");
        JSONObject reply = pay(String.format(YIDONG_PAY, "\"price\":\"6\","));
        // With paid false, the stub's doBilling answers code 2. The reply must read as failure
        // with reason "0", and the toast must name the extra value 001.
        assertFalse(reply.getBoolean("succ"));
        assertEquals("0", reply.getString("reason"));
        assertEquals("购买道具：[001] 失败！", ShadowToast.getTextOfLatestToast());

        // Setting the stub's private paid flag makes doBilling answer code 1, which must read as
        // success.
        setStatic(GameInterface.class, "paid", true);
        assertTrue(pay(String.format(YIDONG_PAY, "\"price\":\"6\",")).getBoolean("succ"));
    }

    @Test
    public void incompleteOrMalformedMessagesGetNoReply() {
        // Three cases must stay silent: a yidong pay with no price, text that is not JSON, and an
        // envelope with no sdk.
        activity.onMessage("msg_pay", String.format(YIDONG_PAY, ""));
        activity.onMessage("msg_pay", "not json");
        activity.onMessage("msg_pay", "{\"sub\":\"sub_msg_pay\",\"data\":{\"callback\":\"onPaid\"}}");
        assertNull(posted("onPaid"));
    }
}
