// Stands in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map status, markers,
// my-location settings and the listeners it is given; a change of status reaches the status
// listener on the main thread, as the SDK reports it after the map has moved.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private MapStatus status;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	/**
	 * Kept but not drawn, unlike the SDK's my-location layer.
	 */
	private MyLocationData myLocationData;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private OnMapStatusChangeListener statusListener;
	/**
	 * Only kept; nothing calls it, unlike the SDK, which calls it on a tap.
	 */
	private OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
		Places.Place first = Places.all().get(0);
		status = new MapStatus(new LatLng(first.latitude, first.longitude), 12);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus next = update.applyTo(status);
		if (next.target.latitude == status.target.latitude && next.target.longitude == status.target.longitude
				&& next.zoom == status.zoom) {
			return;
		}
		status = next;
		view.invalidate();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(next);
					statusListener.onMapStatusChange(next);
					statusListener.onMapStatusChangeFinish(next);
				}
			}
		});
	}

	/**
	 * Jumps at once like setMapStatus, where the SDK animates the move.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}
}
