/*
 * Opens the app's popup dialogs and bottom menus. Each one is built as a MyBasePopuWindow from a
 * fixed layout, shown over an activity view the caller names by id, and then wired: cancel
 * controls mostly dismiss locally, while confirm controls get the caller's listener. Every method
 * overwrites one static basPopuWindow, so dismiss and the local cancel handlers act on the most
 * recently opened popup. Input popups pass their EditText to the confirm view as its tag, letting
 * the caller's listener read the typed text from the clicked view.
 */
package com.teltetix.myView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.StaticData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OpenPopuWindow {
	/**
	 * Each open method assigns a new popup here without closing the old one, so dismiss() reaches
	 * only the latest.
	 */
	private static MyBasePopuWindow basPopuWindow;
	/**
	 * Holds the version found by the last checkUpdata call. The checkbox listener reads it when
	 * the box is checked.
	 */
	private static String versionName = "";

	/**
	 * Does nothing until some method here has opened a popup.
	 */
	public static void dismiss() {
		if (basPopuWindow != null) {
			basPopuWindow.dismiss();
		}
	}

	// 现金券弹出窗体
	public static void cashCpupons(final Activity context, int resourseId, View.OnClickListener onClickListener) {
		// resourseId must name a view in the activity's current layout, used only as the anchor
		// for showAtLocation. Every layout opened here also needs a pop_layout view, because the
		// popup's touch listener looks it up on each touch.
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.cash_coupons_item);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok = (TextView) view.findViewById(R.id.textView_ok);
		TextView textView_cancle = (TextView) view.findViewById(R.id.textView_cancle);
		EditText editText_change_nickname = (EditText) view.findViewById(R.id.editText_change_nickname);
		// The EditText rides on the OK view's tag, so the caller's listener can read the typed
		// text through ((EditText) v.getTag()).
		textView_ok.setTag(editText_change_nickname);
		textView_ok.setOnClickListener(onClickListener);
		textView_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});

	}

	// 取消订单理由
	public static void canOrderReason(final Activity context, int resourseId, View.OnClickListener onClickListener, String hintMesg) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.canorderreason_item);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView canlorder_ok = (TextView) view.findViewById(R.id.canlorder_ok);
		TextView textV_showHint = (TextView) view.findViewById(R.id.textV_showHint);
		TextView textView_canlorder = (TextView) view.findViewById(R.id.textView_canlorder);
		EditText editText_canlreason = (EditText) view.findViewById(R.id.editText_canlreason);
		LinearLayout pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		// A tap on the dialog body hides the soft keyboard, using the tapped view's window token.
		pop_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		// One-shot flag: when a caller sets StaticData.cancelReason, this popup gets the hint set
		// on the next line and clears the flag. The next popup then keeps the layout's own hint.
		if (StaticData.cancelReason) {
			StaticData.cancelReason = false;
			editText_canlreason.setHint("申请取消订单的理由…");
		}
		canlorder_ok.setTag(editText_canlreason);
		canlorder_ok.setOnClickListener(onClickListener);
		textV_showHint.setText(hintMesg);
		textView_canlorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});
	}

	public static void checkUpdata(final Activity context, int resourseId, View.OnClickListener onClickListener, String msg) {
		String updataMesg = "";
		String updataMesgInfo = "";
		// Every entry must have a "key" value. The loop keeps the last entry whose key is "3"; if
		// none matches, versionName keeps its earlier value and updataMesg stays empty.
		List<Map<String, String>> version = OpenLocalConfig.openVersion(context);
		for (int i = 0; i < version.size(); i++) {
			if (version.get(i).get("key").equals("3")) {
				versionName = version.get(i).get("version");
				updataMesg = version.get(i).get("updataMesg");
			}
		}
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.item_check_updata);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok = (TextView) view.findViewById(R.id.tv_updata);
		TextView textView_cancle = (TextView) view.findViewById(R.id.tv_cancel);
		TextView textView_msg = (TextView) view.findViewById(R.id.tv_updata_version);
		TextView tv_updata_msg = (TextView) view.findViewById(R.id.tv_updata_msg);
		TextView tv_doNotHint = (TextView) view.findViewById(R.id.tv_doNotHint);
		CheckBox checkbox_updata = (CheckBox) view.findViewById(R.id.checkbox_updata);
		textView_msg.setText(msg);
		textView_msg.setText("版本号：V" + versionName);
		// StaticData.updata == 1 is a one-shot request to hide the checkbox and its tv_doNotHint
		// label. It is reset to 0 so the next popup shows them again.
		if (StaticData.updata == 1) {
			checkbox_updata.setVisibility(View.INVISIBLE);
			tv_doNotHint.setVisibility(View.INVISIBLE);
			StaticData.updata = 0;
		}
		// 更新说明逐行拼接
		try {
			// updataMesg must be a JSON array of strings, and each item becomes one line; for
			// example, ["a","b"] gives "a\nb\n". Empty or malformed text throws JSONException,
			// which is printed and leaves the notes blank.
			JSONArray jsonArray = new JSONArray(updataMesg);
			for (int i = 0; i < jsonArray.length(); i++) {
				updataMesgInfo += jsonArray.getString(i) + "\n";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		checkbox_updata.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking acts: it passes the key versionName and the current versionName to
				// StaticData.getsharedPreferencesInfo under the name "login". Unchecking does
				// nothing.
				if (isChecked) {
					StaticData.getsharedPreferencesInfo(context, "login", null, new String[] { "versionName" }, new String[] { versionName });
				}
			}
		});
		tv_updata_msg.setText(updataMesgInfo);
		textView_ok.setOnClickListener(onClickListener);
		textView_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});
	}

	// 退出登录
	public static void exit_login(final Activity context, int resourseId, View.OnClickListener onClickListener, String msg) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.exit_login_item);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok = (TextView) view.findViewById(R.id.textView_ok);
		TextView textView_cancle = (TextView) view.findViewById(R.id.textView_cancle);
		TextView textView_msg = (TextView) view.findViewById(R.id.textView_msg);
		textView_msg.setText(msg);
		textView_ok.setOnClickListener(onClickListener);
		textView_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});
	}

	// 删除订单
	public static void deleteOrder(final Activity context, int resourseId, View.OnClickListener onClickListener, String msg) {
		// Uses its own view ids, but the wiring is the same: OK goes to the caller and cancel
		// dismisses here.
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.delete_order);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok_delete = (TextView) view.findViewById(R.id.textView_ok_delete);
		TextView textView_cancle_delete = (TextView) view.findViewById(R.id.textView_cancle_delete);
		TextView tv_deleteOrder = (TextView) view.findViewById(R.id.tv_deleteOrder);
		tv_deleteOrder.setText(msg);
		textView_ok_delete.setOnClickListener(onClickListener);
		textView_cancle_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});

	}

	/**
	 * The OK view calls the class dismiss(), which closes whatever popup basPopuWindow holds at
	 * click time.
	 */
	public static void hintItem(Activity context, int resourseId, String msg) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.hint_washer_term);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok_hint = (TextView) view.findViewById(R.id.textView_ok_hint);
		TextView textView_hint_mesg = (TextView) view.findViewById(R.id.textView_hint_mesg);
		textView_hint_mesg.setText(msg);

		textView_ok_hint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 呼叫客服
	public static void CallCustomer(final Activity context, int resourseId, View.OnClickListener onClickListener, String msg) {
		// Reuses the exit_login_item layout and relabels its OK view as 呼叫客服. The caller's
		// listener handles that click.
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.exit_login_item);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok = (TextView) view.findViewById(R.id.textView_ok);
		textView_ok.setText("呼叫客服");
		TextView textView_cancle = (TextView) view.findViewById(R.id.textView_cancle);
		TextView textView_msg = (TextView) view.findViewById(R.id.textView_msg);
		textView_msg.setText(msg);
		textView_ok.setOnClickListener(onClickListener);
		textView_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});
	}

	// 修改用户昵称
	public static void changeNickName(final Activity context, int resourseId, View.OnClickListener onClickListener) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.change_nickname_item);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View view = basPopuWindow.getmMenuView();
		TextView textView_ok = (TextView) view.findViewById(R.id.textView_ok);
		TextView textView_cancle = (TextView) view.findViewById(R.id.textView_cancle);
		EditText editText_change_nickname = (EditText) view.findViewById(R.id.editText_change_nickname);
		// The nickname EditText is handed over as the OK view's tag, as in cashCpupons.
		textView_ok.setTag(editText_change_nickname);
		textView_ok.setOnClickListener(onClickListener);
		textView_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});

	}

	public static void openTakePhoto(Activity context, int resourseId, View.OnClickListener itemsOnClick) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.popwindow_for_photo);
		// Overrides the PopupAnimation style set in the constructor. It must come before
		// showAtLocation, because a changed style takes effect only when the popup is next shown.
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View mMenuView = basPopuWindow.getmMenuView();

		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// Both photo buttons share one listener, so it must tell them apart, for example by
		// v.getId().
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});

	}

	public static void openCarTag(Activity context, int resourseId, View.OnClickListener itemsOnClick, String content) {
		// The content button shows the given text. Content and delete clicks both go to
		// itemsOnClick.
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.popwindow_for_flag);
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View mMenuView = basPopuWindow.getmMenuView();

		Button btn_content = (Button) mMenuView.findViewById(R.id.btn_content);
		btn_content.setText(content);
		Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_delete.setOnClickListener(itemsOnClick);
		btn_content.setOnClickListener(itemsOnClick);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});

	}

	// 拨打电话
	public static void openTelPhone(Activity context, int resourseId, View.OnClickListener itemsOnClick, String content) {
		// Reuses the popwindow_for_flag layout: the content text is greyed, and the delete button
		// is relabelled 呼叫 with txt_color. Both still report to itemsOnClick, which must tell them
		// apart by id.
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.popwindow_for_flag);
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View mMenuView = basPopuWindow.getmMenuView();

		Button btn_content = (Button) mMenuView.findViewById(R.id.btn_content);
		btn_content.setText(content);
		Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		btn_content.setTextColor(context.getResources().getColor(R.color.gray_text));
		btn_delete.setTextColor(context.getResources().getColor(R.color.txt_color));
		btn_delete.setText("呼叫");
		btn_delete.setOnClickListener(itemsOnClick);
		btn_content.setOnClickListener(itemsOnClick);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basPopuWindow.dismiss();
			}
		});

	}

	/**
	 * Cancel is routed to itemsOnClick too, and nothing here dismisses, so the caller must close
	 * the popup, for example with dismiss(). A release outside pop_layout still closes it.
	 */
	public static void openForPay(Activity context, int resourseId, View.OnClickListener itemsOnClick) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pay_popwindow);
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View mMenuView = basPopuWindow.getmMenuView();
		LinearLayout linear_zhifubao_pay = (LinearLayout) mMenuView.findViewById(R.id.linear_zhifubao_pay);
		LinearLayout linear_weixin_pay = (LinearLayout) mMenuView.findViewById(R.id.linear_weixin_pay);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		linear_zhifubao_pay.setOnClickListener(itemsOnClick);
		linear_weixin_pay.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
	}

	/**
	 * Same wiring as openForPay with the share_popwindow layout, whose views reuse the ids
	 * linear_zhifubao_pay and linear_weixin_pay.
	 */
	public static void openForShareHongBao(Activity context, int resourseId, View.OnClickListener itemsOnClick) {
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.share_popwindow);
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View mMenuView = basPopuWindow.getmMenuView();
		LinearLayout linear_zhifubao_pay = (LinearLayout) mMenuView.findViewById(R.id.linear_zhifubao_pay);
		LinearLayout linear_weixin_pay = (LinearLayout) mMenuView.findViewById(R.id.linear_weixin_pay);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		linear_zhifubao_pay.setOnClickListener(itemsOnClick);
		linear_weixin_pay.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
	}

	// 分享红包弹出窗体
	public static void popForPayShare(Activity context, int resourseId, View.OnClickListener itemsOnClick) {
		// Uses the AnimBottom style but is shown centred. The close image and the send button both
		// go to itemsOnClick, so closing is again the caller's job.
		basPopuWindow = new MyBasePopuWindow(context, null, R.layout.popup_hongbaofrist);
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.CENTER, 0, 0);
		View mMenuView = basPopuWindow.getmMenuView();
		ImageButton btn_cancel = (ImageButton) mMenuView.findViewById(R.id.img_close);
		Button btn_share = (Button) mMenuView.findViewById(R.id.btn_sendHongBao);
		btn_share.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
	}
}
