// Not a Baidu SDK class: the place list that the search and location stand-ins answer from, read
// with gson from stubs/data/baidu-places.json under the working directory (the project folder), or
// from the file named by the system property baidu.places.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
	public static class Place {
		public String name, address, city, province;
		public double latitude, longitude;

		public LatLng location() {
			return new LatLng(latitude, longitude);
		}

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.name = name;
			info.address = address;
			info.city = city;
			info.location = location();
			return info;
		}
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			String path = System.getProperty("baidu.places", "stubs/data/baidu-places.json");
			try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
				places = Collections.unmodifiableList(Arrays.asList(new Gson().fromJson(in, Place[].class)));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read the place list " + path, e);
			}
		}
		return places;
	}

	/** "上海" and "上海市" name the same city; an empty city names none. */
	public static boolean inCity(Place place, String city) {
		return city != null && !city.isEmpty() && (place.city.startsWith(city) || city.startsWith(place.city));
	}

	/** Places of every city, nearest to the point first. */
	public static List<Place> byDistance(final LatLng point) {
		List<Place> sorted = new ArrayList<Place>(all());
		Collections.sort(sorted, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(point, a.location()), DistanceUtil.getDistance(point, b.location()));
			}
		});
		return sorted;
	}

	/** Results reach listeners as the SDK's do: later, on the main thread. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
