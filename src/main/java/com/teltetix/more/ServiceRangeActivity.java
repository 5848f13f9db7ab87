package com.teltetix.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Areas;
import com.teltetix.choose.car.BusinessCircle;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;

import java.util.List;

/**
 * 服务范围: 按城市列出已开通的区域和区域里的商圈 (city.txt, area.txt, businessCircle.txt).
 */
public class ServiceRangeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_text);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.more_range_title);
		List<Cities> cities = OpenLocalConfig.openCity(this);
		List<Areas> areas = OpenLocalConfig.openArea(this);
		List<BusinessCircle> circles = OpenLocalConfig.openBusinessCircle(this);
		StringBuilder text = new StringBuilder(getString(R.string.more_range_head));
		for (Cities city : cities) {
			text.append("\n\n").append(city.cityName);
			for (Areas area : areas) {
				if (area.cityId.equals(city.cityId)) {
					// 区域: 商圈、商圈
					text.append("\n").append(area.AreaAdress);
					String sep = "：";
					for (BusinessCircle circle : circles) {
						if (circle.areaId.equals(area.AreaId)) {
							text.append(sep).append(circle.businessAddress);
							sep = "、";
						}
					}
				}
			}
		}
		((TextView) findViewById(R.id.textView_more_text)).setText(text.toString());
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		default:
			break;
		}
	}
}
