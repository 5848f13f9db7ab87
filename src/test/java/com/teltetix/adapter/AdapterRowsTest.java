/*
 * Builds each list adapter of the app with data shaped as its screen hands it: maps from row() or
 * beans from Gson. It asks getView for single positions and checks the texts, colours,
 * visibilities and controls of the rows returned. A row passed back as convertView checks that a
 * recycled row is bound again for its new position. For adapters that hand a ToggleButton or
 * EditText to a listener, the test checks which control, tag and state they hand over.
 */
package com.teltetix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltetix.MyInterface.IToggleButtonListenner;
import com.teltetix.carwashing.R;
import com.teltetix.entity.SellCarBean;
import com.teltetix.entity.WishBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows of the app's list adapters, bound from the data their screens hand them. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {
	/**
	 * Robolectric's application context, used to inflate rows and to resolve colours.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Serves only as the parent passed to getView; it is never laid out or shown.
	 */
	private final ListView parent = new ListView(context);

	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> row(Object... keysAndValues) {
		Map<String, T> map = new HashMap<String, T>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], (T) keysAndValues[i + 1]);
		}
		return map;
	}

	private static String text(View row, int id) {
		// Fails with ClassCastException if the id is not a TextView, and with NullPointerException
		// if the row lacks it.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int color(int id) {
		// Resolves a colour resource to the ARGB int that getCurrentTextColor returns.
		return context.getResources().getColor(id);
	}

	@Test
	public void orderRowsShowTimeServiceAddressAndStateColour() {
		// There are two orders: state 5 with no cancel reason, and state 4 with one.
		List<Map<String, String>> orders = Arrays.asList(
				AdapterRowsTest.<String>row("orderTime", "2016-05-01 10:00", "service", "外观清洗", "carAddress", "人民广场",
						"orderState", "5", "cancelReason", "", "isRefund", "0"),
				AdapterRowsTest.<String>row("orderTime", "t", "service", "s", "carAddress", "a", "orderState", "4",
						"cancelReason", "不想洗了", "isRefund", "0"));
		View all = new AllOrderAdapter(orders, context).getView(0, null, parent);
		assertEquals("2016-05-01 10:00", text(all, R.id.tv_setTime));
		assertEquals("外观清洗", text(all, R.id.tv_show_clean));
		assertEquals("人民广场", text(all, R.id.tv_show_address));
		// AllOrderAdapter is expected to colour state 5 yellow.
		assertEquals(color(com.centaline.lib.R.color.yellow), ((TextView) all.findViewById(R.id.tv_show_staus)).getCurrentTextColor());

		View doing = new OrderDoingAdatper(orders, context).getView(0, null, parent);
		// OrderDoingAdatper puts 服务时间： in front of the time.
		assertEquals("服务时间：2016-05-01 10:00", text(doing, R.id.tv_setTime));
		assertEquals("待服务", text(doing, R.id.tv_show_staus));
		// Passing the first row as convertView checks that the recycled row shows position 1's
		// state, 4 with a reason, as 待处理.
		assertEquals("待处理", text(new OrderDoingAdatper(orders, context).getView(1, doing, parent), R.id.tv_show_staus));

		List<Map<String, String>> evaluated = Arrays.asList(AdapterRowsTest.<String>row("orderTime", "t", "service", "内饰清洗",
				"carAddress", "a", "orderState", "7"));
		View appraise = new AppraiseAdapter(evaluated, context).getView(0, null, parent);
		assertEquals("内饰清洗", text(appraise, R.id.tv_show_clean));
		// AppraiseAdapter is expected to colour state 7 red.
		assertEquals(color(com.centaline.lib.R.color.red), ((TextView) appraise.findViewById(R.id.tv_show_staus)).getCurrentTextColor());
	}

	@Test
	public void theFirstPictureFillsEachCellItIsLaidOutIn() {
		// The list holds one entry, an empty path.
		ConfigPictureAdapter pictures = new ConfigPictureAdapter(Arrays.asList(""), context);
		pictures.getView(0, null, parent);
		// a second cell for the same position, as a layout pass may ask for
		ImageView second = (ImageView) pictures.getView(0, null, parent);
		// The cell built second for position 0 must get the picture too, not only the first cell
		// built.
		assertNotNull(second.getDrawable());
	}

	@Test
	public void cityRowsShowNameAndTickTheChosenOne() {
		List<Map<String, String>> cities = Arrays.asList(AdapterRowsTest.<String>row("cityName", "上海市", "isCheck", "true"),
				AdapterRowsTest.<String>row("cityName", "北京市", "isCheck", "false"));
		ChooseCityAdapter choose = new ChooseCityAdapter(cities, context);
		View first = choose.getView(0, null, parent);
		// isCheck holds the text true, not a boolean.
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageView_item_isCheck).getVisibility());
		// The first row is reused as convertView for position 1.
		View second = choose.getView(1, first, parent);
		assertEquals("北京市", text(second, R.id.textView_item_city));
		assertEquals(View.GONE, second.findViewById(R.id.imageView_item_isCheck).getVisibility());

		List<Map<String, String>> open = Arrays.asList(AdapterRowsTest.<String>row("city", "杭州市"));
		// CityAdapter takes its layout from the caller and reads the key city, not cityName.
		View city = new CityAdapter(open, context, R.layout.city_select).getView(0, null, parent);
		assertEquals("杭州市", text(city, com.centaline.lib.R.id.title));
	}

	@Test
	public void moreRowsHandTheirToggleToTheListenerAndShowTheVersion() {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 4; i++) {
			// Only position 3 has check, show and updataVersion set to true.
			items.add(AdapterRowsTest.<String>row("title", "项" + i, "right", "true", "check", i == 3 ? "true" : "false",
					"show", i == 3 ? "true" : "false", "updataIcon", "false", "updataVersion", i == 3 ? "true" : "false"));
		}
		final List<ToggleButton> exposed = new ArrayList<ToggleButton>();
		MoreAdapter adapter = new MoreAdapter(items, context, R.layout.more_item);
		// The listener is set before any getView, so every row built hands its toggle to it.
		adapter.setToggleButtonListenner(new IToggleButtonListenner() {
			@Override
			public void exposeToggleButton(ToggleButton toggleButton) {
				exposed.add(toggleButton);
			}
		});
		// show false leaves linear_back visible, while show true at position 3 hides it.
		assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.linear_back).getVisibility());
		View last = adapter.getView(3, null, parent);
		assertEquals(View.GONE, last.findViewById(R.id.linear_back).getVisibility());
		assertEquals("项3", text(last, R.id.textView_selfItem_info));
		assertEquals("最新版本v1.0", text(last, R.id.tv_updataVersion));
		ToggleButton toggle = (ToggleButton) last.findViewById(R.id.mTogBtn_wash_trim);
		// The index is 1 because position 2 was built first and handed its toggle at index 0.
		assertSame(toggle, exposed.get(1));
		// The tag is the position as an Integer; assertEquals boxes 3 and compares the two
		// objects.
		assertEquals(3, toggle.getTag());
		assertEquals(true, toggle.isChecked());
	}

	@Test
	public void washerRowsShowRoundedStarsAndOrderCount() {
		// The washer and appraisal adapters get an initialised ImageLoader singleton here, and
		// finally destroys it so no later test finds it set up.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		try {
			// The numbers are strings, even in these Object maps.
			List<Map<String, Object>> washers = Arrays.asList(
					AdapterRowsTest.<Object>row("smallIcon", "", "nickName", "小王", "orderNum", "12", "allStars", "14", "allEvaluations", "4"),
					AdapterRowsTest.<Object>row("smallIcon", "", "nickName", "小李", "orderNum", "0", "allStars", "5", "allEvaluations", "0"));
			MyCollectAdapter collect = new MyCollectAdapter(washers, context, R.layout.mycollect_item);
			View first = collect.getView(0, null, parent);
			assertEquals("接单：12", text(first, R.id.textView_get_count));
			// 14 stars over 4 evaluations is 3.5, and the bar is expected to show 4.
			assertEquals(4f, ((RatingBar) first.findViewById(R.id.ratingBar_grade)).getRating(), 0);
			View second = collect.getView(1, null, parent);
			assertEquals("小李", text(second, R.id.textView_nickname));
			// With 0 evaluations the expected rating is 5, the allStars value itself, and getView
			// must not fail.
			assertEquals(5f, ((RatingBar) second.findViewById(R.id.ratingBar_grade)).getRating(), 0);

			List<Map<String, Object>> appraisals = Arrays.asList(AdapterRowsTest.<Object>row("platformId", "13812345678",
					"evaluationTime", "2016-05-02", "content", "很干净", "stars", "4.5", "headIcon", ""));
			View appraise = new AllAppraiseAdatper(appraisals, context).getView(0, null, parent);
			// The phone number keeps its first three and last four digits, so 13812345678 shows as
			// 138****5678.
			assertEquals("138****5678", text(appraise, R.id.tv_showId));
			assertEquals("很干净", text(appraise, R.id.tv_showAppraiseText));
			assertEquals(4.5f, ((RatingBar) appraise.findViewById(R.id.ratingBar_show_appraise)).getRating(), 0);
		} finally {
			ImageLoader.getInstance().destroy();
		}
	}

	@Test
	public void couponRowsShowOptOutExpiredAndValidCoupons() {
		// startTime is counted in seconds.
		long now = System.currentTimeMillis() / 1000;
		// The first coupon began 10 days (864000 s) ago with effectiveTime 3 and is expected to
		// show as expired. The second begins now with 30. The third's title is the text null,
		// which marks the opt-out row.
		List<Map<String, Object>> coupons = Arrays.asList(
				AdapterRowsTest.<Object>row("title", "", "couponName", "洗车券", "money", "15", "startTime", "" + (now - 10 * 86400),
						"effectiveTime", "3"),
				AdapterRowsTest.<Object>row("title", "", "couponName", "新人券", "money", "25", "startTime", "" + now,
						"effectiveTime", "30"),
				AdapterRowsTest.<Object>row("title", "null", "couponName", "不使用优惠券"));
		MyCouponsAdapter adapter = new MyCouponsAdapter(coupons, context, R.layout.coupons_item_new);
		View expired = adapter.getView(0, null, parent);
		assertEquals("已过期", text(expired, R.id.textView_coupons_timelimit));
		assertEquals(View.VISIBLE, expired.findViewById(R.id.coupons_img_tips).getVisibility());
		View valid = adapter.getView(1, null, parent);
		assertEquals("新人券", text(valid, R.id.tv_coupons));
		assertEquals("25", text(valid, R.id.tv_coupons_money));
		// Only the prefix is checked, since the date depends on the current time.
		assertEquals(true, text(valid, R.id.textView_coupons_timelimit).startsWith("到期时间："));
		View optOut = adapter.getView(2, null, parent);
		// The opt-out row shows 不选择优惠券 rather than its couponName, and hides the money block.
		assertEquals("不选择优惠券", text(optOut, R.id.tv_coupons));
		assertEquals(View.GONE, optOut.findViewById(R.id.coupons_lay_money).getVisibility());
	}

	@Test
	public void sellAndWishRowsShowTheirBeans() {
		Gson gson = new Gson();
		// Gson's fromJson(String) reads leniently, so unquoted names and single quotes parse.
		SellCarBean.DataBean car = gson.fromJson("{name:'大众 朗逸',sell_city:'上海',rank:'2'}", SellCarBean.DataBean.class);
		ArrayList<SellCarBean.DataBean> cars = new ArrayList<SellCarBean.DataBean>(Arrays.asList(car));
		View sell = new MySellCarAcAdapter(context, cars).getView(0, null, parent);
		assertEquals("大众 朗逸", text(sell, R.id.name_tv));
		// rank 2 is expected to read 良好, with img3 shown and img4 hidden.
		assertEquals("良好", text(sell, R.id.condition_tv));
		assertEquals(View.VISIBLE, sell.findViewById(R.id.img3).getVisibility());
		assertEquals(View.GONE, sell.findViewById(R.id.img4).getVisibility());

		WishBean.DataBean wish = gson.fromJson("{goal:'SUV',budget:'15万',info:'自动挡',mobile:'13800000000'}", WishBean.DataBean.class);
		View row = new MyWishAcAdapter(context, new ArrayList<WishBean.DataBean>(Arrays.asList(wish))).getView(0, null, parent);
		// goal shows in tv_info, info in tv_need and mobile in tv_phone.
		assertEquals("SUV", text(row, R.id.tv_info));
		assertEquals("自动挡", text(row, R.id.tv_need));
		assertEquals("13800000000", text(row, R.id.tv_phone));
	}

	@Test
	public void serviceAndBookingRowsHandTheirControlsToTheCaller() {
		List<Map<String, String>> services = Arrays.asList(AdapterRowsTest.<String>row("serviceName", "外观水蜡精洗", "servicePrice", "30"),
				AdapterRowsTest.<String>row("serviceName", "轮毂清洗", "servicePrice", "10"));
		final List<ToggleButton> toggles = new ArrayList<ToggleButton>();
		ServicePriceAdapter prices = new ServicePriceAdapter(services, context, R.layout.service_price_item);
		prices.setToggleButtonListenner(new IToggleButtonListenner() {
			@Override
			public void exposeToggleButton(ToggleButton toggleButton) {
				toggles.add(toggleButton);
			}
		});
		View wax = prices.getView(0, null, parent);
		// The price is wrapped in full-width brackets with a ￥ sign.
		assertEquals("（￥30）", text(wax, R.id.tv_showPrice));
		// Position 0's toggle is expected to start checked.
		assertEquals(true, toggles.get(0).isChecked());
		// wax is passed back as convertView for position 1.
		prices.getView(1, wax, parent);
		// The toggle handed over for position 1 is unchecked and tagged 1.
		assertEquals(false, toggles.get(1).isChecked());
		assertEquals(1, toggles.get(1).getTag());

		// The first field has info set to the text null plus a txt value; the second has a prompt
		// in info and no txt.
		List<Map<String, String>> fields = Arrays.asList(
				AdapterRowsTest.<String>row("info", "null", "txt", "B2车位", "icon", "log_image"),
				AdapterRowsTest.<String>row("info", "您的联系方式", "icon", "icon23"));
		final List<EditText> edits = new ArrayList<EditText>();
		SubscribeCarAdapter booking = new SubscribeCarAdapter(fields, context);
		// Each row built hands its EditText to this listener.
		booking.setEdLinstenner(new SubscribeCarAdapter.EditextLinstenner() {
			@Override
			public void getEditext(EditText subscribe_car_edit) {
				edits.add(subscribe_car_edit);
			}
		});
		View stop = booking.getView(0, null, parent);
		assertSame(stop.findViewById(R.id.editText_car_stop), edits.get(0));
		// The txt value is filled into the EditText.
		assertEquals("B2车位", edits.get(0).getText().toString());
		// info set to null hides linear_car_show.
		assertEquals(View.GONE, stop.findViewById(R.id.linear_car_show).getVisibility());
		View phone = booking.getView(1, null, parent);
		TextView prompt = (TextView) phone.findViewById(R.id.textView_self_info);
		assertEquals("您的联系方式", prompt.getText().toString());
		// A prompt row shows its info text in the gray_text colour.
		assertEquals(color(R.color.gray_text), prompt.getCurrentTextColor());
	}
}
