/*
 * Shows another member's profile: photo, nickname, order count, introduction, star rating and a
 * grid of pictures, all read in onCreate from the shared StaticData.otherInfo map. The picture
 * list belongs to the activity and is shared with ConfigPictureAdapter, so adding to it and
 * calling notifyDataSetChanged updates the grid. The lifecycle callbacks report page visits to
 * Baidu Mobstat, and getResources forces a default configuration.
 */
package com.teltetix.washmember;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.FixGridView;
import com.teltetix.adapter.ConfigPictureAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyIconView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WashPersonalActivity extends Activity {
	private MyIconView MyIconView_show_personal_photo;
	private TextView tv_info__personal_name,tv_show_personal_number_info;
	private TextView tv_name_title,tv_personal_info;
	private RatingBar ratingBar_show__personal_info;
	//平铺配图
	private FixGridView fixGridView_showView ;
	private ConfigPictureAdapter adapter;
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		MyIconView_show_personal_photo=(MyIconView) findViewById(R.id.MyIconView_show_personal_photo);
		tv_info__personal_name=(TextView) findViewById(R.id.tv_info__personal_name);
		tv_show_personal_number_info=(TextView) findViewById(R.id.tv_show_personal_number_info);
		tv_name_title=(TextView) findViewById(R.id.tv_name_title);
		tv_personal_info=(TextView) findViewById(R.id.tv_personal_info);
		ratingBar_show__personal_info=(RatingBar) findViewById(R.id.ratingBar_show__personal_info);
		fixGridView_showView=(FixGridView) findViewById(R.id.fixGridView_showView);
		list=new ArrayList<String>();
		adapter=new ConfigPictureAdapter(list, WashPersonalActivity.this);
		fixGridView_showView.setAdapter(adapter);
		
		tv_name_title.setText(StaticData.otherInfo.get("nickName").toString());
		if(StaticData.otherInfo!=null){
			StartLoadImage.disPlay(StaticData.otherInfo.get("smallIcon").toString(), MyIconView_show_personal_photo,R.drawable.log_image, false, true);

			tv_info__personal_name.setText(StaticData.otherInfo.get("nickName").toString());
			// The 接单 prefix labels the order count, so an orderNum of 12 shows as 接单：12.
			tv_show_personal_number_info.setText("接单：" + StaticData.otherInfo.get("orderNum").toString());
			tv_personal_info.setText(StaticData.otherInfo.get("personalIntro").toString());

            int grade;
            // With no evaluations the total star count is shown as it is, which also keeps the
            // division below from dividing by zero.
            if (Integer.parseInt(StaticData.otherInfo.get("allEvaluations").toString()) == 0) {
                grade = Integer.parseInt(StaticData.otherInfo.get("allStars").toString());
                ratingBar_show__personal_info.setRating(grade);

            } else {
                // Integer division truncates the average: an allStars of 14 over an allEvaluations
                // of 3 gives 4, not 4.67. parseInt throws NumberFormatException on non-numeric
                // text.
                grade = Integer.parseInt(StaticData.otherInfo.get("allStars").toString()) / Integer.parseInt(StaticData.otherInfo.get("allEvaluations").toString());
                ratingBar_show__personal_info.setRating(grade);
            }
		}
		if(StaticData.otherInfo.get("arrView")!=null){
			// Posting to the grid view moves the fill onto the main-thread queue, so it runs after
			// onCreate returns.
			fixGridView_showView.post(new Runnable() {
				
				@Override
				public void run() {
                        try {
                            // The stored value must be a JSONArray, or the cast throws
                            // ClassCastException, which the catch below does not handle.
                            JSONArray jsonArr = (JSONArray) StaticData.otherInfo.get("arrView");
                            for (int i = 0; i < jsonArr.length(); i++) {
                                list.add( jsonArr.getString(i));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
				}
			});
			
		}
		Log.i("aaaaa",StaticData.otherInfo.toString());
	}
    /**
     * Closes the screen for whichever view this handler is bound to, because v is ignored.
     */
    public void onClick(View v){
        finish();
    }
	@Override
	public Resources getResources() {
	    Resources res = super.getResources();
	    // Each call swaps in a fresh Configuration set to defaults, so resources resolve with
	    // default values such as the standard font scale rather than the device settings.
	    Configuration config=new Configuration();
	    config.setToDefaults();
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so Mobstat can time the page visit.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
