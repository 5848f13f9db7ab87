/*
 * Inflates a layout resource into a popup that fills the window, with a translucent black
 * background and the AnimBottom animation style, and dismisses itself when a touch is released
 * above or below the layout's pop_layout view. Callers reach the inflated root through
 * getmMenuView to find and wire its controls.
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

public class AllPopuWindowBase extends PopupWindow {
	private View mMenuView;

	public View getmMenuView() {
		return mMenuView;
	}

	public AllPopuWindowBase(Activity context, View.OnClickListener itemsOnClick, int resourseId) {
		super(context);
		@SuppressWarnings("static-access")
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// With no parent given, the root's own layout params are dropped, so the popup's
		// FILL_PARENT size sets the content size.
		mMenuView = inflater.inflate(resourseId, null);

		this.setContentView(mMenuView);
		// 弹出窗口宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 弹出窗口高度
		this.setHeight(LayoutParams.FILL_PARENT);
		// 激活弹窗
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The layout must contain a view with id pop_layout, which is looked up on every
				// touch. Example: top 400 and bottom 900; a release at y 300 dismisses, and a
				// release at y 600 keeps the popup open.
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
