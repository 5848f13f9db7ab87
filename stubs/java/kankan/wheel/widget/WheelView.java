// Stands in for kankan.wheel.widget.WheelView (wheel picker library): a vertical picker that shows
// its adapter's items around the current one between two lines; dragging moves the current item one
// row per row height, wrapping when cyclic, and each change is told to the changing listeners.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
	private StrericWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	/** Sizes the text from the screen's width and height. */
	public void resetTextSise(int width, int height) {
		textPaint.setTextSize(Math.min(width, height) / 20f);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	/** An index outside the items is wrapped when cyclic and ignored otherwise. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private float rowHeight() {
		return textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (rowHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/**
	 * In this stub two plain lines mark the current row. The library's WheelView instead draws a
	 * center highlight and fading shadows at the top and bottom.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - row / 2, getWidth(), center - row / 2, linePaint);
		canvas.drawLine(0, center + row / 2, getWidth(), center + row / 2, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			}
			String item = adapter.getItem(index);
			if (item == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(item, getWidth() / 2f, center + i * row + textPaint.getTextSize() / 3, textPaint);
		}
	}

	/**
	 * In this stub dragging moves by whole rows with no animation, and letting go does not fling.
	 * The library's WheelView scrolls smoothly and keeps moving after a fling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int rows = (int) ((lastY - event.getY()) / rowHeight());
			if (rows != 0 && adapter != null) {
				lastY -= rows * rowHeight();
				int count = adapter.getItemsCount();
				int target = cyclic ? currentItem + rows : Math.max(0, Math.min(count - 1, currentItem + rows));
				setCurrentItem(target);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
