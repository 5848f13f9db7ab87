/*
 * Evaluation screen for the order held in the shared order map: it shows the service and time. On
 * submit it sends the order id, the whole-star rating and the trimmed text. The submit button
 * stays disabled while the request runs, and the response is handled on the UI thread through the
 * button's post. Success updates the shared map and replaces this screen with the evaluated-order
 * screen.
 */
package com.teltetix.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

import java.util.Map;

/**
 * 待评价订单: the finished order in StaticData.orderInfo (state 7) is evaluated with stars and a
 * text (WRITE_EVALUATION); an empty text is refused. Once sent, the order is evaluated (state 8)
 * and shows as such (ActivityHasbeenEvaluated).
 */
public class ActivityWriteAppraise extends Activity {
	private TextView tv_appraise_service, tv_appraise_time;
	private RatingBar ratingBar_write_appraise;
	private EditText edt_appraise_content;
	private Button btn_submit_appraise;
	private Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_appraise);
		// map is the same object as StaticData.orderInfo, so the puts after a successful submit
		// change the shared order data itself.
		map = StaticData.orderInfo;
		tv_appraise_service = (TextView) findViewById(R.id.tv_appraise_service);
		tv_appraise_time = (TextView) findViewById(R.id.tv_appraise_time);
		ratingBar_write_appraise = (RatingBar) findViewById(R.id.ratingBar_write_appraise);
		edt_appraise_content = (EditText) findViewById(R.id.edt_appraise_content);
		btn_submit_appraise = (Button) findViewById(R.id.btn_submit_appraise);
		tv_appraise_service.setText(map.get("serviceAndPrice"));// 服务类型
		tv_appraise_time.setText(map.get("orderTime"));// 服务时间
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_write_appraise_back:
			finish();
			break;
		case R.id.btn_submit_appraise:
			String content = edt_appraise_content.getText().toString().trim();
			if (content.equals("")) {
				MyDialogToast.showMessage(this, "评价内容不能为空");
				break;
			}
			// The button stays disabled until the response arrives, so repeated taps don't send
			// duplicate evaluations. It is enabled again only on failure.
			btn_submit_appraise.setClickable(false);
			// The int cast truncates the rating: 3.5 stars are sent as "3".
			StaticData.callAPIWithThread(APIUtils.WRITE_EVALUATION,
					new String[] { "orderId", "stars", "content" },
					new String[] { map.get("orderId"), (int) ratingBar_write_appraise.getRating() + "", content },
					new OnCallApiForResponse() {

						@Override
						public void getResponse(final String response) {
							// post runs the handling on the UI thread, where views and
							// startActivity may be used.
							btn_submit_appraise.post(new Runnable() {

								@Override
								public void run() {
									// A null response is treated as failure.
									if (response != null) {
										// 订单已评价：显示这条评价
										map.put("orderState", "8");
										map.put("evaluationId",
												StaticData.getJsonKeyToValue(response, "evaluationId", "").toString());
										startActivity(new Intent(ActivityWriteAppraise.this,
												ActivityHasbeenEvaluated.class));
										// finish() removes the form, so going back from the
										// evaluated view does not return to it.
										finish();
									} else {
										btn_submit_appraise.setClickable(true);
										MyDialogToast.showMessage(ActivityWriteAppraise.this, "评价失败，请稍后重试");
									}
								}
							});
						}
					});
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
