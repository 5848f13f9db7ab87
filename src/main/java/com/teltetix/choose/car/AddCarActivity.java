/*
 * Collects the plate number, province, brand and color for a new car. Province, brand and color
 * come back from picker screens through onActivityResult, keyed by request code. saveCar checks
 * the fields and the plate format, then returns one combined string to the caller with result 5
 * and closes. getResources forces the default configuration, and onResume and onPause report to
 * the mobstat analytics service.
 */
package com.teltetix.choose.car;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.carwashing.R;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.myView.MyEditText;
import com.teltetix.selfInfo.ChooseProvinceActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCarActivity extends Activity{

	private MyEditText edit_Platenumber;
	private TextView textView_car_Province;
	private String carProvince;
	private String carNum;
	private TextView textView_car_brand;
	private TextView textView_car_color;
	private String carId;
	private String carName;

	private String color;

	/**
	 * The result code sent back to the caller when a car is saved.
	 */
	private final int resultCode_ADDCAR = 5;

	/**
	 * These request codes tell the three picker replies apart in onActivityResult.
	 */
	private final int requestCode_CarBrand = 2;
	private final int requestCode_Color = 3;
	private final int requestCode_Province = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		initView();
	}

	private void initView(){
		edit_Platenumber = (MyEditText)findViewById(R.id.edit_Platenumber);
		textView_car_brand = (TextView)findViewById(R.id.textView_car_brand);
		textView_car_Province = (TextView)findViewById(R.id.textView_car_Province);
		textView_car_color = (TextView)findViewById(R.id.textView_car_color);
		edit_Platenumber.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,int count)
			{
				// The listener is removed before setText so the uppercase rewrite does not call
				// back into this method again. The cursor then moves to the end, so typing "ab1"
				// shows "AB1".
				edit_Platenumber.removeTextChangedListener(this);
				edit_Platenumber.setText(cs.toString().toUpperCase());
				edit_Platenumber.setSelection(cs.toString().length());
				edit_Platenumber.addTextChangedListener(this);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
	}

	/**
	 * Dispatches by view id. Each click makes a fresh Intent, used either to launch a picker or to
	 * carry the saved result.
	 */
	public void btnOnclick(View view){
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.button_car_sava://保存车辆信息
			saveCar(intent);
			break;
		case R.id.choose_Province://选择车牌省份
			intent.setClass(AddCarActivity.this, ChooseProvinceActivity.class);
			startActivityForResult(intent, requestCode_Province);
			break;
		case R.id.choose_CarBrand://选择车的品牌
			intent.setClass(AddCarActivity.this, ChooseCarActivity.class);
			startActivityForResult(intent, requestCode_CarBrand);
			break;
		case R.id.choose_CarColor://选择车辆颜色
			intent.setClass(AddCarActivity.this, ChooseCarColorActivity.class);
			startActivityForResult(intent,requestCode_Color);
			break;
		}
	}

	private void saveCar(Intent intent){
		carNum = edit_Platenumber.getText().toString();
		carProvince = textView_car_Province.getText().toString();
		// Checks run in order: empty plate, then missing brand, then missing color. Only the first
		// failure is shown.
		if(carNum.equals("")){
			MyDialogToast.showToast(AddCarActivity.this, "车牌号不可为空");
		}else if(carName == null){
			MyDialogToast.showToast(AddCarActivity.this, "车品牌不可不选");
		}else if(color == null){
			MyDialogToast.showToast(AddCarActivity.this, "车颜色不可不选");
		}else{

			String numberOfCar = carProvince + carNum;
			// The pattern needs exactly one character from the bracket class, then six uppercase
			// letters or digits. In that class '|', 'W' and 'J' are each literal single characters
			// next to the CJK ideograph range. So a one-character province plus "A12345" matches,
			// and a five-character plate fails.
			String regx ="^[\u4e00-\u9fa5|WJ]{1}[A-Z0-9]{6}$";//车牌号正则表达式
			Pattern pattern = Pattern.compile(regx);
			Matcher matcher = pattern.matcher(numberOfCar);
			if (!matcher.matches()){
				MyDialogToast.showToast(AddCarActivity.this, "请输入正确的车牌号");
			}else{
				// Plate, brand and color are joined with two spaces each. carId is not part of the
				// string.
				String savaValues = carProvince + carNum + "  " + carName
						+ "  " + color;
				intent.putExtra("savaValues", savaValues);
				setResult(resultCode_ADDCAR, intent);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCode_CarBrand://选择了车型的回调
			// The brand and province pickers both reply with 5, and the color picker with 6. Any
			// other result, such as a cancelled picker, leaves the fields unchanged.
			if (resultCode == 5) {
				carName = data.getStringExtra("carName");
				textView_car_brand.setText(carName);
				carId = data.getStringExtra("carId");
			}
			break;
		case requestCode_Color://选择了颜色的回调
			if (resultCode == 6) {
				color = data.getStringExtra("color");
				textView_car_color.setText(color);
			}
			break;
		case requestCode_Province://选择了省份的回调
			if(resultCode == 5){
				carProvince = data.getStringExtra("province");
				textView_car_Province.setText(carProvince);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every call resets the configuration to defaults, which sets the font scale to 1, so the
	 * system font-size setting does not change this screen's text.
	 */
	@Override
	public Resources getResources()
	{
		// 强制不按照系统字体大小显示
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
