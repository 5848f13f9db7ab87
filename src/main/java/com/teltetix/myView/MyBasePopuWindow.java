/*
 * Wraps an inflated layout resource in a popup that fills the window, using the PopupAnimation
 * style and a translucent black backdrop. It closes when a touch is released outside the vertical
 * span of its pop_layout view. Callers fetch the inflated root through getmMenuView and wire its
 * child views after construction.
 */
package com.teltetix.myView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.teltetix.carwashing.R;

public class MyBasePopuWindow extends PopupWindow {
	private View mMenuView;

	public View getmMenuView() {
		return mMenuView;
	}

	public MyBasePopuWindow(Activity context, View.OnClickListener itemsOnClick, int resourseId) {
		super(context);
		@SuppressWarnings("static-access")
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(resourseId, null);

		this.setContentView(mMenuView);
		// 弹出窗口宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 弹出窗口高度
		this.setHeight(LayoutParams.FILL_PARENT);
		// 激活弹窗
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// ARGB 0xb0000000 is black at alpha 176 of 255, so the screen behind shows through dimmed.
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_UP is tested, so a drag that starts inside and ends outside still
				// dismisses. A y exactly equal to bottom stays open. Returning true means
				// mMenuView's own onTouchEvent never runs.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || bottom < y) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
