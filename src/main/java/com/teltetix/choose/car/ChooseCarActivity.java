/*
 * Runs a two-step car picker. It first shows a brand list read from carbrands.txt and sorted by
 * sort letter. When a brand is tapped, it shows that brand's series, taken from OpenLocalConfig's
 * shared series list. A side bar of letters jumps the brand list to the first brand under the
 * touched letter. The isOpenDetail flag records which list is on screen, so the back button either
 * closes the screen or returns to the brands. Choosing a series ends the activity with result code
 * 5 and an Intent carrying the series ID and a combined brand and series name.
 */
package com.teltetix.choose.car;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.carwashing.R;
import com.teltetix.handle.CharacterParser;
import com.teltetix.handle.PinyinComparator;
import com.teltetix.handle.SideBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 选择汽车品牌
 * 
 */
public class ChooseCarActivity extends FragmentActivity {
	/**
	 * Finds the first run of digits in a brand line; that run is used as the brand ID.
	 */
	private static Pattern PN = Pattern.compile("[0-9]+");
	/**
	 * Result code passed to setResult when a series is chosen, so the calling screen receives 5.
	 */
	private int resultCode = 5;
	private String title = "选择品牌";
	/**
	 * Brand ID of the tapped brand, compared against Carseries.cAllID in matchCar.
	 */
	private String carId;
	/**
	 * Name of the tapped brand, put in front of the series name in the returned carName.
	 */
	private String carName;
	private Matcher matcher;

	private CharacterParser characterParser;
	private List<CarModel> item;   
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	private TextView textView_car_title;
	private ListView sortListView, listView_detail_car;
	// 车款数据
	private List<Carseries> car_item;

	private DetailCarAdapter detailCarAdapter;
	private RelativeLayout lay_lv;
	/**
	 * True while the series list is showing; btnOnclick reads it to choose between returning to
	 * the brands and finishing.
	 */
	private boolean isOpenDetail = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car);
		initView();
	}

	private void initView() {
		item = new ArrayList<CarModel>();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(com.centaline.lib.R.id.dialog);
		dialog = (TextView) findViewById(com.centaline.lib.R.id.dialog);
		lay_lv = (RelativeLayout) findViewById(R.id.flay_lv);

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置 滚动到对应的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// The adapter returns -1 when no brand carries the touched letter, and the list
				// then stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		listView_detail_car = (ListView) findViewById(R.id.listView_detail_car);
		textView_car_title = (TextView) findViewById(R.id.textView_car_title);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Swaps the brand list for the series list and sets isOpenDetail, so the back
				// button knows to come back here instead of closing.
				lay_lv.setVisibility(View.GONE);
				listView_detail_car.setVisibility(View.VISIBLE);
				textView_car_title.setText("选择车系");
				isOpenDetail = true;
				// getImgSrc holds the digit run parsed from the brand line, so it doubles as the
				// brand ID when matching series.
				carId = ((CarModel) adapter.getItem(position)).getImgSrc();
				carName = ((CarModel) adapter.getItem(position)).getName();
				matchCar();
			}
		});
		// Brands must be loaded and sorted before the adapter is built, because the adapter is
		// handed this same list.
		initdirectory();
		Collections.sort(item, pinyinComparator);
		adapter = new SortAdapter(this, item);
		sortListView.setAdapter(adapter);
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.linear_location_back:
			// On the brand list, back closes the screen with no result set; on the series list it
			// only restores the brand list and its title.
			if(!isOpenDetail){
			finish();
			}else{
				lay_lv.setVisibility(View.VISIBLE);
				listView_detail_car.setVisibility(View.GONE);
				textView_car_title.setText("选择品牌");
				isOpenDetail=false;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads the series list before any tap; OpenLocalConfig reads the file only while its list
		// is null or empty, so later calls return without reading.
		OpenLocalConfig.openDetailCar(this);
		StatService.onResume(this);
	}

	/**
	 * 读取品牌文件
	 */
	public void initdirectory() {
		// Reads carbrands.txt from the configured directory when it exists there, else from the
		// bundled asset, and appends one CarModel per line to item. For the line "Audi 33", the
		// digit run 33 becomes the image source and brand ID, and removing it leaves the name
		// "Audi". The sort letter is the upper-cased first character of CharacterParser's spelling
		// of the name, or "#" when that is not A–Z.
		BufferedReader bis;
		AssetManager assertes = getAssets();
		try {
			String s;
			InputStream is;
			File file_file = new File(getResources().getString(R.string.myconfig)+"carbrands.txt");
			if(file_file.exists()){
				is=new FileInputStream(file_file);
			}else{
				is = assertes.open("carbrands.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			matcher = PN.matcher("");
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
				matcher2.reset(s);
				// A line with no non-space character ends reading, so nothing after the first
				// blank line is loaded; lines without digits are skipped without stopping.
				if (matcher2.find()) {
					matcher.reset(s.trim());
					if (matcher.find()) {
						// replace drops every occurrence of the digit run in the line, not only
						// the first.
						String name = s.replace(matcher.group(), "").trim();
						CarModel model = new CarModel();
						model.setName(name);
						model.setImgSrc(matcher.group());
						String pinyin = characterParser.getSelling(name)
								.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (pinyin.matches("[A-Z]")) {
							model.setSortLetters(pinyin.toUpperCase());
						} else {
							model.setSortLetters("#");
						}
						item.add(model);
					}
				} else
					break;
			}
		} catch (IOException e) {

			// On a read error the brands read so far stay in item and are still shown.
			e.printStackTrace();
		}

	}

	/**
	 * 根据品牌ID获取车款列表
	 */

	public void matchCar() {
		// A new list is built per tap so series of an earlier brand do not carry over. It must
		// remain the adapter's list, because the click handler below indexes it by position.
		car_item = new ArrayList<Carseries>();
		OpenLocalConfig.openDetailCar(this);
		for (Carseries car : OpenLocalConfig.carDetailList) {
			if (car.cAllID.equals(carId)) {
				car_item.add(car);
			}
		}
		detailCarAdapter = new DetailCarAdapter(this, car_item);
		listView_detail_car.setAdapter(detailCarAdapter);
		listView_detail_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("carId",car_item.get(position).cDetailID);
				// With brand "Audi" and series "A4" the returned carName is "Audi A4".
				intent.putExtra("carName",carName+" "+car_item.get(position).csName);
				setResult(resultCode,intent);
				finish();
		
			}
		});
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// Each call resets this Resources object to the default Configuration from setToDefaults,
		// for example a font scale of 1. Device-level settings like text size therefore do not
		// change this screen's resources.
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the statistics library can time each visit to this
		// screen.
		StatService.onPause(this);
	}

	
}
