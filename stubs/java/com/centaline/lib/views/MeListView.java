// Stands in for com.centaline.lib.views.MeListView (UI library): a ListView that calls
// OnRefreshCallBack.downRefresh when pulled down at its top and, after setCanRefreshMore(true),
// upRefresh when pulled up at its end; setRefresh shows or ends the refreshing state. It adds no
// header or footer views, so item positions stay the adapter's own.
package com.centaline.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MeListView extends ListView {

	public interface OnRefreshCallBack {
		void upRefresh();

		void downRefresh();
	}

	public enum RefreshType {
		DOWN, UP
	}

	private OnRefreshCallBack callBack;
	private boolean canRefreshMore;
	/** The refresh being shown, null when none. */
	private RefreshType refreshing;
	private float downY;
	private int pull;
	private final int trigger;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint band = new Paint();

	public MeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		trigger = (int) (60 * density);
		paint.setTextSize(14 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		band.setColor(0xEEFFFFFF);
	}

	public void setOnRefreshCallBack(OnRefreshCallBack callBack) {
		this.callBack = callBack;
	}

	public void setCanRefreshMore(boolean canRefreshMore) {
		this.canRefreshMore = canRefreshMore;
	}

	public void setRefresh(boolean refresh) {
		refreshing = !refresh ? null : refreshing == null ? RefreshType.DOWN : refreshing;
		invalidate();
	}

	private boolean atTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	private boolean atEnd() {
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			pull = (int) (ev.getY() - downY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			RefreshType type = pull >= trigger && atTop() ? RefreshType.DOWN
					: pull <= -trigger && canRefreshMore && atEnd() ? RefreshType.UP : null;
			pull = 0;
			invalidate();
			if (type != null && callBack != null) {
				refreshing = type;
				if (type == RefreshType.DOWN) {
					callBack.downRefresh();
				} else {
					callBack.upRefresh();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pull = 0;
			invalidate();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		String text;
		boolean top = true;
		if (refreshing != null) {
			top = refreshing == RefreshType.DOWN;
			text = top ? "正在刷新…" : "正在加载…";
		} else if (pull > 0 && atTop()) {
			text = pull >= trigger ? "松开刷新" : "下拉刷新";
		} else if (pull < 0 && canRefreshMore && atEnd()) {
			top = false;
			text = -pull >= trigger ? "松开加载更多" : "上拉加载更多";
		} else {
			return;
		}
		float h = paint.getTextSize() * 2.5f;
		float y = top ? 0 : getHeight() - h;
		canvas.drawRect(0, y, getWidth(), y + h, band);
		canvas.drawText(text, getWidth() / 2f, y + h / 2 + paint.getTextSize() / 3, paint);
	}
}
