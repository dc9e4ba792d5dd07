/*
 * Routes payment requests from the game engine to a payment backend and posts the results back.
 * PayHelper.onMessage parses a JSON string with the keys sdk, sub and data, gets a cached IPaySDK
 * from getPaySDK, and calls its init or pay. The pay listener turns each outcome into a JSON
 * message for the engine. TestPaySDK picks success or failure at random, while YiDongSDK starts a
 * GameInterface billing flow and reports its result code later. One PayHelper instance and its
 * IPaySDK are kept for the whole process.
 */
package com.fenlaria.pay;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    public static String MSG_PAY = "msg_pay";

    public static String SUB_MSG_INIT = "sub_msg_init";
    public static String SUB_MSG_PAY = "sub_msg_pay";

    public static String SDK_XINYINHE = "sdk_xinyinhe";
    public static String SDK_MM = "sdk_mm";
    public static String SDK_DIANXING = "sdk_dianxing";
    public static String SDK_YIDONG = "sdk_yidong";

    private static PayHelper payHelper = null;
    private Context context;
    protected IPaySDK iPaySDK = null;

    /**
     * Lazily creates the shared instance; only the first caller's context is kept, and later
     * contexts are ignored.
     */
    public static PayHelper getInstance(Context context) {
        if (payHelper == null) {
            payHelper = new PayHelper();
            payHelper.context = context;
        }
        return payHelper;
    }


    public void onMessage(String param) {
        try {
            // Any missing key or malformed JSON throws JSONException, which is printed, and the
            // message is dropped with no reply to the engine. Example input:
            // {"sdk":"sdk_yidong","sub":"sub_msg_pay","data":{...}}.
            JSONObject jsonObject = new JSONObject(param);
            String sdkName = jsonObject.getString("sdk");
            final IPaySDK iPaySDK = getPaySDK(sdkName);
            String subName = jsonObject.getString("sub");
            final JSONObject subObject = jsonObject.getJSONObject("data");

            // Sub names other than init and pay are ignored.
            if (subName.equals(SUB_MSG_INIT)) {
                iPaySDK.init(subObject);
            } else if (subName.equals(SUB_MSG_PAY)) {
                // The reply goes to the engine event named by data.callback, and its payload is
                // the JSON object {"msg": callback, "succ": ..., "reason": ...}.
                iPaySDK.pay(subObject, new IPayListener() {
                    @Override
                    public void onPaySuccess(String msg) {
                        Log.i("PAY", "onPaySuccess");
                        try {
                            JSONObject retObject=new JSONObject();
                            retObject.put("msg",subObject.getString("callback"));
                            retObject.put("succ",true);
                            retObject.put("reason","");
                            Cocos2dxHelper.postNativeMsg(subObject.getString("callback"),retObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPayFailed(String msg) {
                        Log.i("PAY", "onPayFailed:" + msg);
                        try {
                            JSONObject retObject=new JSONObject();
                            retObject.put("msg",subObject.getString("callback"));
                            retObject.put("succ",false);
                            // The reason is whatever text the backend passed, for example "-1"
                            // when a YiDongSDK purchase is cancelled.
                            retObject.put("reason",msg);
                            Cocos2dxHelper.postNativeMsg(subObject.getString("callback"),retObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public IPaySDK getPaySDK(String sdk) {
        // A backend is created only on the first call with a name other than SDK_XINYINHE. After
        // that the cached one is returned whatever name is passed, so asking for SDK_YIDONG later
        // still returns the first backend. Unknown names and SDK_MM both get TestPaySDK.
        if (iPaySDK == null && !sdk.equals(SDK_XINYINHE)) {
            if (sdk.equals(SDK_MM)) {
                iPaySDK = new TestPaySDK(context);
            } else if (sdk.equals(SDK_YIDONG)) {
                iPaySDK = new YiDongSDK(context);
            } else {
                iPaySDK = new TestPaySDK(context);
            }
        }
        return iPaySDK;
    }

    public interface IPaySDK {
        public boolean init(JSONObject params);

        public boolean pay(JSONObject params, IPayListener listener);
    }

    public interface IPayListener {
        public void onPaySuccess(String msg);

        public void onPayFailed(String msg);
    }


    /**
     * Backend whose pay picks success or failure at random, shows a toast, calls the listener
     * before returning, and always returns true.
     */
    public static class TestPaySDK implements IPaySDK {

        private Context context ;
        public TestPaySDK (Context context){
            this.context=context;
        }

        @Override
        public boolean init(JSONObject params) {
            Log.d("PAY","init TestPaySDK");
            return true;
        }

        @Override
        public boolean pay(JSONObject params, IPayListener listener) {
            Random r=new Random();
            if(r.nextBoolean()){
                Toast.makeText(context.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                listener.onPaySuccess("");
            }else{
                Toast.makeText(context.getApplicationContext(), "【测试SDK】随机失败", Toast.LENGTH_SHORT).show();
                listener.onPayFailed("【测试SDK】随机失败");
            }

            return true;
        }
    }

    public static class YiDongSDK implements IPaySDK {

        Context context;

        public YiDongSDK(Context context) {
            this.context = context;
        }

        /**
         * Filled by init from the data keys id and key; the first missing key throws, leaving that
         * field and any later one unchanged.
         */
        private String APPID ;
        private String APPKEY ;

        @Override
        public boolean init(JSONObject params) {
            Log.i("PAY", "init yidongSDK:" + params.toString());
            try {
                APPID = params.getString("id");
                APPKEY = params.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean pay(JSONObject params, final IPayListener listener) {
            Log.i("PAY", "pay " + params.toString());
            try {
                // These reads only check that the keys exist: a missing one throws before
                // doBilling, so the listener is never called and the engine gets no reply.
                params.getString("name");
                params.getString("order");
                params.getString("smid");
                params.getString("price");
                String extra = params.getString("extra");

                GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
                    @Override
                    public void onResult(int resultCode, String billingIndex, Object arg2) {
                        String result = "";
                        // Code 1 reports success with the billing index, code 2 reports failure
                        // with reason "0", and any other code reports a cancel with reason "-1".
                        switch (resultCode) {
                            case 1:
                                result = "购买道具：[" + billingIndex + "] 成功！";
                                listener.onPaySuccess(billingIndex);
                                break;
                            case 2:
                                result = "购买道具：[" + billingIndex + "] 失败！";
                                listener.onPayFailed("0");
                                break;
                            default:
                                result = "购买道具：[" + billingIndex + "] 取消！";
                                listener.onPayFailed("-1");
                                break;
                        }
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                };

                // Billing runs asynchronously: the extra value is passed to doBilling, and the
                // outcome arrives later through payCallback.
                GameInterface.doBilling(context, true, true, extra, null,payCallback);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns false whether or not billing started; PayHelper ignores the return value.
            return false;
        }
    }
}
