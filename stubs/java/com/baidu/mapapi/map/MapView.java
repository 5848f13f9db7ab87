// Stands in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a View drawing a plain placeholder
// in place of map tiles, holding the BaiduMap that keeps the map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean zoomControls = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		// Only kept: no zoom buttons are drawn, unlike the SDK's MapView.
		zoomControls = show;
	}

	// Nothing runs behind the placeholder, so the lifecycle calls have nothing to pause or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		paint.setColor(Color.rgb(0x3F, 0x8C, 0xF0));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 8, paint);
	}
}
