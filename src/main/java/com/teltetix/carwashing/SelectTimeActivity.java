/*
 * Lets the user pick a booking slot from three day labels (today, tomorrow, the day after) and the
 * hours 09 to 19. It returns the choice to the caller with result code 3. A third, touch-blocked
 * wheel mirrors the hours before, at and after the selected one, and marks each as "已预约" when it
 * appears in orderTimes. orderTimes is filled from the noCompleteOrders of a background
 * WASHER_ALLINFO call, and only when StaticData.appointSelfInfo is set. Each change of the date or
 * hour wheel recomputes those marks in setState. On confirm, times in the past, less than two
 * hours ahead today, or already booked are rejected.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.StaticData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StrericWheelAdapter;
import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTimeActivity extends Activity implements DatePicker.OnDateChangedListener, NumberPicker.OnValueChangeListener {
	/**
	 * Result code handed to setResult when a valid slot is confirmed.
	 */
	private int TIME = 3;
	private DatePicker datePicker_time_show;
	private TextView textView_timer_show;
	private Calendar calendar;
	private String dateTime;
	private String initDateTime;
	private int hour;
	private String hourTime;

	private WheelView wheel_date, wheel_hour;
	private WheelView wheel_limit;
	private long date;
	/**
	 * Maps each day label to the date string that setState and btnOnclick split on "-" into year,
	 * month and day.
	 */
	private Map<String, String> mMap;
	// 限制时间段
	private boolean upState;
	private boolean midState;
	private boolean downState;
	private String stateup = "";
	private String statedmid = "";
	private String statedown = "";
	private String[] limit;
	/**
	 * Keys of slots already booked, each the first ten characters of a noCompleteOrders entry;
	 * compared against the keys built in setState.
	 */
	private ArrayList<String> orderTimes = new ArrayList<String>();
	private JSONArray noCompleteOrders;
	private String noComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_time);
		textView_timer_show = (TextView) findViewById(R.id.textView_timer_show);
		Date date = new Date();
		hour = date.getHours();
		calendar = Calendar.getInstance();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int with = dm.widthPixels;
		int height = dm.heightPixels;

		LayoutInflater.from(this);

		wheel_date = (WheelView) findViewById(R.id.wheel_date);
		// Each wheel shows three rows; in the limit wheel, those are the hour before, the selected
		// hour and the hour after.
		wheel_date.setVisibleItems(3);
		wheel_date.setLineColor(getResources().getColor(R.color.gray));
		wheel_date.resetTextSise(with, height);
		wheel_hour = (WheelView) findViewById(R.id.wheel_hour);
		wheel_hour.setVisibleItems(3);
		wheel_hour.setLineColor(getResources().getColor(R.color.gray));
		wheel_hour.resetTextSise(with, height);
		wheel_limit = (WheelView) findViewById(R.id.wheel_limit);
		wheel_limit.setVisibleItems(3);
		wheel_limit.setLineColor(getResources().getColor(R.color.gray));
		wheel_limit.resetTextSise(with, height);

		// Consumes every touch so the user cannot scroll the limit wheel; it only changes through
		// setState.
		wheel_limit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 初始化选择时间数据的状态
		initWheelView();
		// Needs mMap, which initWheelView creates, so this must follow that call.
		String selectDate = mMap.get(wheel_date.getCurrentItemValue());
		textView_timer_show.setText(selectDate + "\t" + wheel_hour.getCurrentItemValue().substring(0, 2) + ":00");
		// These listeners are added alongside the ones registered in initWheelView, so a change
		// both enforces the hour limits and refreshes the booked marks.
		wheel_date.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setState();
			}
		});
		wheel_hour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setState();
			}
		});
		
		// Without appointSelfInfo, no booked times are loaded, so midState stays false and no slot
		// is refused as already booked.
		if (StaticData.appointSelfInfo==null) {
			wheel_limit.setVisibility(View.GONE);
		} else {
			String userId = StaticData.appointSelfInfo.get("userId").toString();
			StaticData.callAPIWithThread(APIUtils.WASHER_ALLINFO, new String[] { "userId" }, new String[] { userId },
					new OnCallApiForResponse() {

						@Override
						public void getResponse(String result) {
							// The response arrives on a worker thread, so filling orderTimes and
							// setState are posted to the UI thread through wheel_limit.
							if (result!=null) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// getJSONObject throws if "userData" is absent, so such a
									// response is rejected before noCompleteOrders is read.
									jsonObject.getJSONObject("userData");
									noCompleteOrders = jsonObject.getJSONArray("noCompleteOrders");
									wheel_limit.post(new Runnable() {
										
										@Override
										public void run() {
											initOrderTimes();
											setState();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		

	}
	/**
	 * 初始化已预约时间列表，格式为yyyymmddhh
	 */
	public void initOrderTimes() {
		// Entries are appended without clearing, so each call adds to what earlier calls stored.
		if(noCompleteOrders !=null) {
			for (int i = 0; i < noCompleteOrders.length(); i++) {
				try {
					noComplete = noCompleteOrders.get(i).toString();
					String dateString = "yyyymmddhh";
					// The prefix length is the ten characters of the pattern string, matching the
					// keys that setState builds.
					String time = noComplete.substring(0, dateString.length());
					orderTimes.add(time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
	
	public void setState() {
		// Recomputes the shown time and the three booked flags from the current wheel positions;
		// the keys must follow the same layout as orderTimes.
		String selectDate = mMap.get(wheel_date.getCurrentItemValue());
		textView_timer_show.setText(selectDate + "\t" + wheel_hour.getCurrentItemValue().substring(0, 2) + ":00");
		String hour = wheel_hour.getCurrentItemValue().substring(0, 2);
		String dateParts[] = selectDate.split("-");
		String year = dateParts[0];
		String month = dateParts[1];
		String day = dateParts[2];
		// Example: for hour "19", the three keys are the date digits followed by "18", "19" and
		// "20". substring(0, 2) also works on "19点", which lacks the space.
		Integer hourInt = Integer.valueOf(hour);
		// 小时补足两位，与yyyymmddhh格式一致
		String upTime = year + month + day + String.format(Locale.US, "%02d", (hourInt-1+24)%24);
		String midTime = year + month + day + hour;
		String downTime = year + month + day + String.format(Locale.US, "%02d", (hourInt+1)%24);
		upState = orderTimes.contains(upTime);
		midState = orderTimes.contains(midTime);
		downState = orderTimes.contains(downTime);
		
		// Index 0 is the hour before, 1 the selected hour and 2 the hour after; an empty string
		// means free.
		limit = new String[] { "", "", "" };
		limit[0] = upState ? "已预约" : "";
		limit[1] = midState ? "已预约" : "";
		limit[2] = downState ? "已预约" : "";
		wheel_limit.setAdapter(new StrericWheelAdapter(limit));
		// Keeps the row for the selected hour in the middle of the three visible rows.
		wheel_limit.setCurrentItem(1);
	}

	public void initWheelView() {
		date = System.currentTimeMillis();
		mMap = new HashMap<String, String>();
		// The three dates are now plus 0, 1 and 2 days (86,400,000 ms each), converted to seconds
		// for DateUtil.
		mMap.put("今天", DateUtil.getDateToStrings(date / 1000));
		mMap.put("明天", DateUtil.getDateToStrings((date + 24 * 60 * 60 * 1000) / 1000));
		mMap.put("后天", DateUtil.getDateToStrings((date + 24 * 60 * 60 * 1000 * 2) / 1000));

		String[] items_date = { "今天", "明天", "后天" };
		wheel_date.setAdapter(new StrericWheelAdapter(items_date));
		wheel_date.setCurrentItem(0);
		wheel_date.setCyclic(false);
		wheel_date.getHeight();

		String[] items_hour = { "09 点", "10 点", "11 点", "12 点", "13 点", "14 点", "15 点", "16 点", "17 点", "18 点","19点" };
		StrericWheelAdapter adapter_hour = new StrericWheelAdapter(items_hour);
		wheel_hour.setAdapter(adapter_hour);
		// Defaults two hours ahead: at 10:xx, index 10 − 7 = 3 selects "12 点".
		wheel_hour.setCurrentItem(hour - 7);
		wheel_hour.setCyclic(true);
		wheel_hour.getHeight();

		limit = new String[] { "", "", "" };
		wheel_limit.setAdapter(new StrericWheelAdapter(limit));
		wheel_limit.setCurrentItem(1);
		// From 18:00 (hour 18 or later) no slot is left today, so the default moves to
		// tomorrow at 09:00.
		if (hour - 6 > 11) {
			String[] items_hour1 = { "09 点", "10 点", "11 点", "12 点", "13 点", "14 点", "15 点", "16 点", "17 点", "18 点","19点" };
			wheel_hour.setAdapter(new StrericWheelAdapter(items_hour1));
			wheel_date.setCurrentItem(1);
			wheel_hour.setCurrentItem(0);
		}
		wheel_hour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// On today, an hour index below hour − 6 snaps back to hour − 7. Example at 10:xx:
				// choosing index 2 ("11 点") returns to index 3 ("12 点").
				if (newValue < hour - 6) {
					if (wheel_date.getCurrentItem() == 0) {
						wheel_hour.setCurrentItem(hour - 7);
					}
				}
			}
		});
		wheel_date.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// On tomorrow or the day after, every hour is allowed, so the full hour list is
				// set again.
				if (newValue > 0) {
					String[] items_hour1 = { "09 点", "10 点", "11 点", "12 点", "13 点", "14 点", "15 点", "16 点", "17 点",
							"18 点" ,"19点"};
					wheel_hour.setAdapter(new StrericWheelAdapter(items_hour1));
				} else {
					// Moving back to today re-applies the same earliest-hour limit as the hour
					// listener.
					if (wheel_hour.getCurrentItem() < hour - 6) {
						if (wheel_date.getCurrentItem() == 0) {
							wheel_hour.setCurrentItem(hour - 7);
						}
					}
				}

			}
		});

	}

	public void btnOnclick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_time_back:
			finish();
			break;

		case R.id.imageView_time_ok:
			long date = System.currentTimeMillis();
			String times = mMap.get(wheel_date.getCurrentItemValue());
			String dateParts[] = times.split("-");

			String localTime = DateUtil.getDateToString(date / 1000);
			// The selected date digits and hour, padded with "0000", so they can be compared as a
			// number with localTime. This assumes DateUtil's string has the same digit layout.
			String userTime = dateParts[0] + dateParts[1] + dateParts[2] + wheel_hour.getCurrentItemValue().substring(0, 2) + "0000";
			DateUtil.getDateToString(date / 1000).substring(10, 12);
			if (Long.valueOf(localTime) > Long.valueOf(userTime)) {
				Toast.makeText(SelectTimeActivity.this, "你选择的时间不能早于当前时间", Toast.LENGTH_SHORT).show();
			} else {
				hour = new Date().getHours();
				// Today needs at least two hours' notice: at 13:xx, "14 点" gives 1 and is refused,
				// while "15 点" gives 2 and passes.
				if (wheel_date.getCurrentItem() == 0
						&& Integer.valueOf(wheel_hour.getCurrentItemValue().substring(0, 2)) - hour < 2) {
					Toast.makeText(SelectTimeActivity.this, "你选择的时间不可预约", Toast.LENGTH_SHORT).show();
				} else {
					// midState comes from the most recent setState call for the current wheel
					// positions.
					if (midState == true)
						Toast.makeText(SelectTimeActivity.this, "你选择的时间已被预约", Toast.LENGTH_SHORT).show();
					else {
						String selectDate = mMap.get(wheel_date.getCurrentItemValue());
						intent.putExtra("showtime",
								selectDate + "\t" + wheel_hour.getCurrentItemValue().substring(0, 2) + ":00");
						// "times" carries the date digits, the hour and "00", while "showtime"
						// carries the readable form shown on screen.
						intent.putExtra("times",
								dateParts[0] + dateParts[1] + dateParts[2] + wheel_hour.getCurrentItemValue().substring(0, 2) + "00");
						setResult(TIME, intent);
						finish();
					}

				}

			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		hourTime = newVal + "";
	}

	@Override
	public Resources getResources() {
		// Resets the configuration to defaults on every lookup, so settings such as the system
		// font scale do not change this screen's text.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page's resume and pause to Baidu's StatService analytics.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
