/*
 * A sign-up form for car-wash workers that collects city, name, phone, an ID-number field, work
 * experience and a multi-select list of reasons. onCreate runs intiView before loadData, because
 * loadData fills the list through the adapter and the reasons that intiView creates. The city
 * comes back from ChooseCityActivity under request code 5 and is handled in onActivityResult.
 * check validates the fields, gathers the ids of the ticked reasons into a JSON array and sends
 * everything through StaticData.callAPIWithThread. On a response it shows a success dialog whose
 * button closes the screen.
 */
package com.teltetix.more;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.Reason;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.ResetListViewCount;
import com.teltetix.helper.StaticData;
import com.teltetix.helper.ViewHolder;
import com.teltetix.myView.MyDialogToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 洗车工入驻
 */
public class GetJobActivity extends Activity {
	private String[] type = new String[] { "时间自由", "赚钱多", "未来有奔头" };
	private ListView listView_job;
	/**
	 * Each row has "title" and "checked", where checked is the string "true" or "false". Row i
	 * always shows reasons.get(i), which check relies on to map ticks back to ids.
	 */
	private List<Map<String, String>> list;
	private JobAdapter adapter;
	private EditText editText_job_name, editText_job_phone, editText_job_year;
	private TextView textView_job_cityname, textView_title;
	private CheckBox checkBox_work_experience;

	/**
	 * isWorked holds "0" or "1". The toggle rows set it, but check overwrites it from the checkbox
	 * just before sending.
	 */
	private String name, phone, identity, city, isWorked = "0";

	private ImageView imageView_check_false, imageView_check_true,
			imageView_delName, imageView_delPhone, imageView_delBody;
	private List<Reason> reasons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_job);
		intiView();
		loadData();
	}

	private void intiView() {
		textView_title = (TextView) findViewById(R.id.textView_title);
		editText_job_name = (EditText) findViewById(R.id.editText_job_name);
		editText_job_phone = (EditText) findViewById(R.id.editText_job_phone);
		editText_job_year = (EditText) findViewById(R.id.editText_job_year);
		checkBox_work_experience = (CheckBox) findViewById(R.id.checkBox_work_experience);
		textView_title.setText("洗车员入驻");
		textView_job_cityname = (TextView) findViewById(R.id.textView_job_cityname);
		listView_job = (ListView) findViewById(R.id.listView_job);
		imageView_check_false = (ImageView) findViewById(R.id.imageView_check_false);
		imageView_check_true = (ImageView) findViewById(R.id.imageView_check_true);
		imageView_delName = (ImageView) findViewById(R.id.imageView_delName);
		imageView_delPhone = (ImageView) findViewById(R.id.imageView_delPhone);
		imageView_delBody = (ImageView) findViewById(R.id.imageView_delBody);
		list = new ArrayList<Map<String, String>>();
		adapter = new JobAdapter(R.layout.job_item);
		listView_job.setAdapter(adapter);
		listView_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the row's checked string. Any value other than "true" becomes "true".
				if (list.get(position).get("checked").equals("true")) {
					list.get(position).put("checked", "false");
				} else {
					list.get(position).put("checked", "true");
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The list is still empty here, so loadData calls this again once the rows exist.
		ResetListViewCount.setListViewHeightBasedOnChildren(listView_job);
		reasons = OpenLocalConfig.openReason(GetJobActivity.this);
		// These three watchers show each field's clear icon only while that field holds text.
		editText_job_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {// 显示delView
					imageView_delName.setVisibility(View.VISIBLE);
				} else {
					imageView_delName.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		editText_job_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {// 显示delView
					imageView_delPhone.setVisibility(View.VISIBLE);
				} else {
					imageView_delPhone.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		editText_job_year.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {// 显示delView
					imageView_delBody.setVisibility(View.VISIBLE);
				} else {
					imageView_delBody.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// On gaining focus, each field hides the other two clear icons. The result is that only
		// the focused field's icon can show, and only if that field is non-empty.
		editText_job_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获得焦点
					imageView_delPhone.setVisibility(View.INVISIBLE);
					imageView_delBody.setVisibility(View.INVISIBLE);
					if (!editText_job_name.getText().toString().equals("")) {
						imageView_delName.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		editText_job_phone
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {// 获得焦点
							imageView_delName.setVisibility(View.INVISIBLE);
							imageView_delBody.setVisibility(View.INVISIBLE);
							if (!editText_job_phone.getText().toString()
									.equals("")) {
								imageView_delPhone.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		editText_job_year.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获得焦点
					imageView_delName.setVisibility(View.INVISIBLE);
					imageView_delPhone.setVisibility(View.INVISIBLE);
					if (!editText_job_year.getText().toString().equals("")) {
						imageView_delBody.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void loadData() {
		// If no reasons were loaded, the list stays empty and nothing can be ticked.
		if (reasons != null) {
			list.clear();
			for (int i = 0; i < reasons.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", reasons.get(i).reasonMesg);
				map.put("checked", "false");
				list.add(map);
			}
			adapter.notifyDataSetChanged();
			ResetListViewCount.setListViewHeightBasedOnChildren(listView_job);
		}
	}

	public void btnOnclick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.linear_city:
			intent.setClass(GetJobActivity.this, ChooseCityActivity.class);
			// Request code 5 is matched in onActivityResult, which also expects result code 5 from
			// ChooseCityActivity.
			startActivityForResult(intent, 5);
			break;
		case R.id.imageView_delName:
			editText_job_name.setText("");
			imageView_delName.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageView_delPhone:
			editText_job_phone.setText("");
			imageView_delPhone.setVisibility(View.INVISIBLE);
			break;
		// The two rows act as a radio pair: each swaps the checked and unchecked icons and sets
		// isWorked to "0" or "1".
		case R.id.linear_check_false:
			imageView_check_false.setImageResource(R.drawable.checked);
			imageView_check_true.setImageResource(R.drawable.un_checked);
			isWorked = "0";
			break;
		case R.id.linear_check_true:
			imageView_check_true.setImageResource(R.drawable.checked);
			imageView_check_false.setImageResource(R.drawable.un_checked);
			isWorked = "1";
			break;
		case R.id.imageView_delBody:
			editText_job_year.setText("");
			imageView_delBody.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_sure:
			check();
			break;
		default:
			break;
		}
	}

	public void check() {
		name = editText_job_name.getText().toString();
		phone = editText_job_phone.getText().toString();
		identity = editText_job_year.getText().toString();
		city = textView_job_cityname.getText().toString();
		// Checks run in order city, then name, then phone, and only the first missing one is
		// reported. The ID-number field may be left empty.
		if (city.equals("")) {
			MyDialogToast.showToast(GetJobActivity.this, "您的城市还没选择");
		} else if (name.equals("")) {
			MyDialogToast.showToast(GetJobActivity.this, "您的姓名还没填写");
		} else if (phone.equals("")) {
			MyDialogToast.showToast(GetJobActivity.this, "您的电话还没填写");
		} else {
			if(checkBox_work_experience.isChecked()){
				isWorked = "1";
			}else{
				isWorked = "0";
			}
			// The ticked reasons go as a JSON array of their ids; row i shows reasons.get(i).
			JSONArray focus = new JSONArray();
			// For example, if rows 0 and 2 are ticked, focus holds reasons.get(0).reasonId and
			// reasons.get(2).reasonId in that order.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).get("checked").equals("true")) {
					focus.put(reasons.get(i).reasonId);
				}
			}
			// Keys and values pair by position: cityInfo gets city, phoneNum gets phone, and
			// idNumber gets the text of editText_job_year. recruitmentFocus gets the JSON array as
			// a string.
			StaticData.callAPIWithThread(APIUtils.GETJOB, new String[] {
					"cityInfo", "name", "phoneNum", "isWorked", "idNumber", "recruitmentFocus" },
					new String[] { city, name, phone, isWorked, identity, focus.toString() },
					new OnCallApiForResponse() {

						@Override
						public void getResponse(String response) {
							// The call runs on a worker thread, so the dialog is queued onto the
							// UI thread through the view's post. The response text is not
							// inspected, so any delivered response shows success.
							editText_job_phone.post(new Runnable() {

								@Override
								public void run() {
									MyDialogToast
											.showGetJobToast(
													GetJobActivity.this,
													"您的资料已成功提交！",
													new View.OnClickListener() {
														
														@Override
														public void onClick(View arg0) {
															MyDialogToast.dismiss();
															GetJobActivity.this.finish();
														}
													});
								}
							});
						}
					});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			if (resultCode == 5 && data != null) {
				// The text is "city\tarea" from ChooseCityActivity. Once set, it is non-empty and
				// passes the city check in check.
				textView_job_cityname.setText(data.getStringExtra("city"));
			}
			break;

		default:
			break;
		}
	}

	public void finishActivity() {
		finish();
	}
	
	@Override
	public Resources getResources() {  
	    Resources res = super.getResources();     
	    Configuration config=new Configuration();     
	    config.setToDefaults();     
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;  
	}  

	/**
	 * Reads the activity's shared list, so toggles made in the click listener show up after
	 * notifyDataSetChanged.
	 */
	class JobAdapter extends MyBaseAdapter<String> {
		public JobAdapter(int resourseId) {
			super(list, GetJobActivity.this, resourseId);
		}

		@Override
		protected void initView(View view, int position) {
			TextView textView_check_title = (TextView) ViewHolder.get(view,
					R.id.textView_check_title);
			ImageView imageView_check_icon = (ImageView) ViewHolder.get(view,
					R.id.imageView_check_icon);
			textView_check_title.setText(list.get(position).get("title"));
			// The check mark shows only when the row's checked string is exactly "true".
			if (list.get(position).get("checked").equals("true")) {
				imageView_check_icon.setVisibility(View.VISIBLE);
			} else {
				imageView_check_icon.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service can time this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
