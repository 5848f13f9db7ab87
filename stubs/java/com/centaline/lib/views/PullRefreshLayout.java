// Stands in for com.centaline.lib.views.PullRefreshLayout (UI library): a layout around one
// scrolling child (a list); pulling down while the child is at its top calls OnRefreshListener.onRefresh.
// setRefreshing shows or ends the refreshing state; setEnabled(false) turns the pull off.
package com.centaline.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;
	private int pull;
	private final int slop;
	private final int trigger;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = (int) (60 * density);
		paint.setTextSize(14 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	private boolean childAtTop() {
		return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return ev.getY() - downY > slop && childAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			pull = Math.max(0, (int) (ev.getY() - downY));
			setChildOffset(pull / 2);
			return true;
		case MotionEvent.ACTION_UP:
			boolean fire = pull >= trigger;
			setChildOffset(pull = 0);
			if (fire) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setChildOffset(pull = 0);
			return true;
		}
		return false;
	}

	private void setChildOffset(int offset) {
		if (getChildCount() > 0) {
			getChildAt(0).setTranslationY(offset);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		String text = refreshing ? "正在刷新…" : pull >= trigger ? "松开刷新" : pull > 0 ? "下拉刷新" : null;
		if (text != null) {
			canvas.drawText(text, getWidth() / 2f, paint.getTextSize() * 1.5f, paint);
		}
	}
}
