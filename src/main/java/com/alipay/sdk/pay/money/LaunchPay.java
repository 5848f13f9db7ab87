/*
 * Builds a signed payment order string from the product name, detail, amount and order id. It runs
 * the payment SDK's blocking pay call on a new background thread and sends the raw result to a
 * Handler. The handler parses the status, shows a toast and tells the listener whether the payment
 * succeeded. setPayMoneyListenner must be called before a result is handled, because the handler
 * calls the listener without a null check.
 */
package com.alipay.sdk.pay.money;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LaunchPay {
    private IWXAPI api;

    private String detailMsg = "";
    private String productName = "";
    private String money = "";
    private String orderId;
    private PayMoneyListenner payMoneyListenner;
    private Activity context;

    public LaunchPay(String productName, String detailMsg, String money, String orderId, Activity context) {
        this.productName = productName;
        this.detailMsg = detailMsg;
        this.money = money;
        this.orderId = orderId;
        this.context = context;
    }

    public void setPayMoneyListenner(PayMoneyListenner payMoneyListenner){
        this.payMoneyListenner = payMoneyListenner;
    }

    /**--------------------------------------------支付宝的----------------------------------------------*/

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Returns at once; the outcome arrives later on mHandler's looper thread.
     */
    public void zhiFuBaoPay() {
        Log.d("支付宝订单---》",orderId);
        String orderInfo = ZhiFuBaoConfig.getOrderInfo(productName, detailMsg, money, orderId);

        //对订单信息签名
        String sign = "";
        // If signing throws, sign stays empty and the order is still sent, with an empty encoded
        // sign value.
        try {
            sign = ZhiFuBaoConfig.sign(orderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The signature is URL-encoded before it goes inside the quoted sign parameter; UTF-8
            // is a charset every Java runtime must support.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
/**
 * 完整的符合支付宝参数规范的订单信息
 */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + ZhiFuBaoConfig.getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting through mHandler moves the toasts and the listener call off this worker
                // thread onto the handler's looper thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs LaunchPay, so
     * instances must be created on a thread with a looper, such as the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        payMoneyListenner.returnPayResult(true);
                    } else {
                        // “8000”代表支付结果还在确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // Both the pending 8000 status and every other non-9000 status report
                        // false, so a payment still being confirmed is not reported as paid.
                        payMoneyListenner.returnPayResult(false);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    payMoneyListenner.returnPayResult(false);
                    break;
                }
                default:
                    break;
            }
        }
    };



    /**
     * In the shown handler, true is passed only for status 9000; every other handled outcome
     * passes false.
     */
    public interface PayMoneyListenner{
        void returnPayResult(boolean paid);
    }
}
