/*
 * Shows one used car's details, fetched from the server by the id in the launching intent.
 * onCreate binds views and listeners, then calls getCarDetailInfo. On a code 1 reply that callback
 * stores the bean in carInfo, builds the photo banner through initData, and fills text, flags,
 * photo lists and recommendations through initCarInfo. ImageHandler auto-advances the banner every
 * 5 seconds, pausing while the user drags; onPageSelected loads images only around the current
 * page. Favouriting and reporting need a userId in StaticData.selfInfo. onDestroy recycles the
 * bitmaps that ImgAdapter recorded and clears pending handler messages.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.adapter.ListPagerAdapter;
import com.teltetix.adapter.RecommandCarAdapter;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.callback.JsonCallback;
import com.teltetix.callback.StringDialogCallback;
import com.teltetix.carwashing.R;
import com.teltetix.entity.CarDetailBean;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.wiget.MyListView;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The activity is its own page-change listener, registered in initData, and its own click
 * listener, which only the call button uses.
 */
public class HaocheDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Button btncallPhone;
    private MyListView listviewrecommand, listviewsurvey, listviewdetail;
    private TextView tvdetail, tvsurvey, tvposition, tvdate, tvgearsdisplacement, tvintroduce, tvmileage, tvprice, tvsite, tvstandard, tvtransfer;
    private TextView tv_coding, new_price;
    private LinearLayout llsurvey, lldetail, llattestation, llsurveydetail;
    private LinearLayout llreport, xiangsi_ly;
    private ViewPager viewpage;
    private ImageView anjie_img;
    private ListPagerAdapter adapter;
    /**
     * Pages handed to ListPagerAdapter in onCreate while still empty; initData appends to this
     * same list and then notifies the adapter.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ImageView imgsurvey, imgdetail;
    private ImageView imgcollect, imgback, btntotop, imgRenz;
    /**
     * Starts false, is set from is_collect in the detail reply, and flips after each successful
     * collect() request; initImgCollect draws the icon from it.
     */
    private boolean isCollected = false;
    /**
     * Read from the intent extra "id"; sent as "id" in the detail request and as "car_id" in
     * collect().
     */
    private String carId = "";
    /**
     * Stays "" when nobody is logged in at onCreate; the favourite click refreshes it before
     * posting.
     */
    private String userId = "";
    private TextView tvisfull;
    private RelativeLayout activityhaochedetail;
    /**
     * Filled from the detail reply and dialled by the call button.
     */
    String mobile_str = "";
    String coding_str = "";
    private ScrollView scrollView;
    /**
     * Same order and indices as views; each entry carries its URL under the R.string.key tag, so
     * onPageSelected can load it lazily.
     */
    private ArrayList<ImageView> imgViewList = new ArrayList<>();

    //广告循环
    private List<String> bannerItems = new ArrayList<>();
    /**
     * Built during field initialisation on the main thread, so its messages run on the UI thread
     * and may touch the ViewPager.
     */
    private ImageHandler handler = new ImageHandler();

    /**
     * Null until a detail reply with code 1 arrives; the item-click and report listeners read
     * their data from it.
     */
    public CarDetailBean carInfo;
    /**
     * Bitmaps and views recorded by ImgAdapter when an image finishes loading, so onDestroy can
     * recycle and clear them.
     */
    private ArrayList<Bitmap> bitMaps = new ArrayList<>();
    private ArrayList<ImageView> imgViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haoche_detail);
        listviewrecommand = (MyListView) findViewById(R.id.listview_recommand);
        tvdetail = (TextView) findViewById(R.id.tv_detail);
        new_price = (TextView) findViewById(R.id.new_price);
        tvsurvey = (TextView) findViewById(R.id.tv_survey);
        tvposition = (TextView) findViewById(R.id.tv_position);
        imgdetail = (ImageView) findViewById(R.id.img_detail);
        imgsurvey = (ImageView) findViewById(R.id.img_survey);
        anjie_img = (ImageView) findViewById(R.id.anjie_img);
        llsurveydetail = (LinearLayout) findViewById(R.id.ll_survey_detail);
        listviewdetail = (MyListView) findViewById(R.id.listview_detail);
        llsurvey = (LinearLayout) findViewById(R.id.ll_survey);
        listviewsurvey = (MyListView) findViewById(R.id.listview_survey);
        Intent intent = getIntent();
        // Recommendation clicks start another instance of this activity with a different "id", so
        // each instance shows one car.
        carId = intent.getStringExtra("id");
        lldetail = (LinearLayout) findViewById(R.id.ll_detail);
        llattestation = (LinearLayout) findViewById(R.id.ll_attestation);
        xiangsi_ly = (LinearLayout) findViewById(R.id.xiangsi_ly);
        tvstandard = (TextView) findViewById(R.id.tv_standard);
        tvgearsdisplacement = (TextView) findViewById(R.id.tv_gears_displacement);
        tvtransfer = (TextView) findViewById(R.id.tv_transfer);
        tvsite = (TextView) findViewById(R.id.tv_site);
        tv_coding = (TextView) findViewById(R.id.tv_coding);
        tvdate = (TextView) findViewById(R.id.tv_date);
        tvmileage = (TextView) findViewById(R.id.tv_mileage);
        tvisfull = (TextView) findViewById(R.id.tv_is_full);
        tvprice = (TextView) findViewById(R.id.tv_price);
        tvintroduce = (TextView) findViewById(R.id.tv_introduce);
        llreport = (LinearLayout) findViewById(R.id.ll_report);
        imgcollect = (ImageView) findViewById(R.id.img_collect);
        imgback = (ImageView) findViewById(R.id.img_back);
        btntotop = (ImageView) findViewById(R.id.btn_to_top);
        imgRenz = (ImageView) findViewById(R.id.img_renz);
        scrollView = (ScrollView) findViewById(com.centaline.lib.R.id.scrollView);
        activityhaochedetail = (RelativeLayout) findViewById(R.id.activity_haoche_detail);
        btncallPhone = (Button) findViewById(R.id.btn_callPhone);
        btncallPhone.setOnClickListener(this);

        viewpage = (ViewPager) findViewById(R.id.view_page);

        // The inner lists sit inside a ScrollView; keeping them unfocusable stops them taking
        // focus and making the ScrollView jump to them when they are filled.
        listviewdetail.setFocusable(false);
        listviewrecommand.setFocusable(false);
        listviewsurvey.setFocusable(false);
        listviewrecommand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes getRecommend(), the same list given to RecommandCarAdapter in
                // initCarInfo.
                Intent intent = new Intent(HaocheDetailActivity.this, HaocheDetailActivity.class);
                intent.putExtra("id", carInfo.getData().getRecommend().get(i).getId());
                startActivity(intent);
            }
        });

        listviewsurvey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // ImagePagerActivity receives the whole survey list as a String[] and opens at
                // image_index, the tapped row. Tapping row 2 of 5 opens the pager at the third
                // photo.
                String[] image_urls = new String[carInfo.getData().getSurvey().size()];
                for (int j = 0; j < carInfo.getData().getSurvey().size(); j++) {
                    image_urls[j] = carInfo.getData().getSurvey().get(j);
                }
                intent.setClass(HaocheDetailActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_index", i);
                intent.putExtra("image_urls", image_urls);
                startActivity(intent);
            }
        });
        listviewdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Same hand-off as the survey list, but built from the detail photos.
                String[] image_urls = new String[carInfo.getData().getDetail().size()];
                for (int j = 0; j < carInfo.getData().getDetail().size(); j++) {
                    image_urls[j] = carInfo.getData().getDetail().get(j);
                }
                intent.setClass(HaocheDetailActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_index", i);
                intent.putExtra("image_urls", image_urls);
                startActivity(intent);

            }
        });

        // Read once here so the detail request can send the user's id and get back whether this
        // car is already favourited.
        if (StaticData.selfInfo != null && StaticData.selfInfo.get("userId") != null) {
            userId = StaticData.selfInfo.get("userId");
        }

        // The adapter holds a reference to views, so pages added later in initData show up after
        // notifyDataSetChanged.
        adapter = new ListPagerAdapter(views);

        viewpage.setAdapter(adapter);

        llreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting needs a logged-in user; otherwise the login page opens. The car id
                // comes from carInfo, not from the intent.
                if (StaticData.selfInfo != null) {
                    if (StaticData.selfInfo.get("userId") != null) {
                        Intent intent = new Intent(HaocheDetailActivity.this, ReportCarActivity.class).putExtra("car_id", carInfo.getData().getId());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(HaocheDetailActivity.this, MainLoginPageActivity.class));
                    }
                } else {
                    startActivity(new Intent(HaocheDetailActivity.this, MainLoginPageActivity.class));
                }
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgcollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticData.selfInfo != null) {
                    if (StaticData.selfInfo.get("userId") != null) {
                        // The user may have logged in from here after onCreate read userId.
                        userId = StaticData.selfInfo.get("userId");
                        collect();
                    } else {
                        // intentType 0 makes the login page just close, back to this car.
                        StaticData.intentType = 0;
                        Intent intent = new Intent();
                        StaticData.intentType = 0;
                        intent.setClass(HaocheDetailActivity.this, MainLoginPageActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    StaticData.intentType = 0;
                    intent.setClass(HaocheDetailActivity.this, MainLoginPageActivity.class);
                    startActivity(intent);
                }

            }
        });
        btntotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the scroll until after any pending layout, so fullScroll measures
                // the final content height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });

        imgdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide(imgdetail, listviewdetail);
            }
        });
        imgsurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide(imgsurvey, listviewsurvey);
            }
        });
        // Sent last, after every view and listener is bound, because its callback fills those
        // views.
        getCarDetailInfo();
    }

    /**
     * Called after a reply that marks the car as favourited and after each successful toggle in
     * collect().
     */
    public void initImgCollect() {
        if (isCollected) {
            imgcollect.setImageResource(R.drawable.icon17_02);
        } else {
            imgcollect.setImageResource(R.drawable.icon17_01);
        }
    }

    /**
     * GONE removes the list from layout, so the scroll content shrinks; the arrow points up while
     * the list is open.
     */
    public void showOrHide(ImageView img, MyListView listView) {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            img.setImageResource(R.drawable.btn_down_arrow);
        } else {
            listView.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.btn_up_arrow);
        }
    }

    /**
     * 车辆基本信息
     *
     * @param carData
     */
    private void initCarInfo(final CarDetailBean.DataEntity carData) {


        // Numeric fields get their units appended as they are. A mileage of "3.5" shows as
        // "3.5万公里" and a price of "12" as "12万".
        tvdate.setText(carData.getDate());
        tvgearsdisplacement.setText(carData.getGears() + "/" + carData.getDisplacement());
        tvintroduce.setText(carData.getIntroduce());
        tvmileage.setText(carData.getMileage() + "万公里");
        tvprice.setText(carData.getPrice() + "万");

        // The getCoding and getNew_price values are read without a null check, while the flags use
        // the null-tolerant "1".equals form.
        if ("1".equals(carData.getFactorage())) {
            // There is no else branch, so without the flag the view keeps its visibility from the
            // layout.
            anjie_img.setVisibility(View.VISIBLE);
        }

        // When a coding value is present the line joins the site and the code, e.g. site "A" and
        // code "77" give "A / 编号: 77".
        if (carData.getCoding().length() > 0) {
            tv_coding.setVisibility(View.VISIBLE);
            tv_coding.setText(carData.getSite() + " / "+"编号: "+carData.getCoding());
        } else {
            tv_coding.setVisibility(View.GONE);
        }
        if (carData.getNew_price().length() > 0) {
            new_price.setVisibility(View.VISIBLE);
            new_price.setText("同型新车对比价: " + carData.getNew_price());
        } else {
            new_price.setVisibility(View.GONE);
        }
        tvsite.setText(carData.getSite());
        tvstandard.setText(carData.getStandard());
        tvtransfer.setText(carData.getTransfer() + "次");
        // The label is visible in both branches; only its text depends on whether the price
        // includes the transfer fee.
        if ("1".equals(carData.getFull())) {
            tvisfull.setVisibility(View.VISIBLE);
            tvisfull.setText("（包含过户费）");
        } else {
            tvisfull.setVisibility(View.VISIBLE);
            tvisfull.setText("（不含过户费）");
        }
        if ("1".equals(carData.getAttestation())) {
            llattestation.setVisibility(View.VISIBLE);
        } else {
            llattestation.setVisibility(View.GONE);
        }

        // Only the true branch redraws the icon; the false branch leaves the icon set by the
        // layout.
        if ("1".equals(carData.getIs_collect())) {
            isCollected = true;
            initImgCollect();
        } else {
            isCollected = false;
        }

        //车辆细节、概况图片列表
        ImgAdapter imgDetalAdapter = new ImgAdapter(carData.getDetail());
        // Each list gets its own ImgAdapter, and the headings show the list sizes, e.g. "车辆概况
        // (4)".
        listviewdetail.setAdapter(imgDetalAdapter);
        tvsurvey.setText("车辆概况 (" + carData.getSurvey().size() + ")");
        tvdetail.setText("车辆细节 (" + carData.getDetail().size() + ")");
        ImgAdapter imgSurveyAdapter = new ImgAdapter(carData.getSurvey());
        listviewsurvey.setAdapter(imgSurveyAdapter);

        // With no recommendations the whole similar-cars section is hidden and no adapter is set.
        if (carData.getRecommend().size() > 0) {
            xiangsi_ly.setVisibility(View.VISIBLE);
            RecommandCarAdapter recommandAdapter = new RecommandCarAdapter(carData.getRecommend(),this);
            listviewrecommand.setAdapter(recommandAdapter);
        } else {
            xiangsi_ly.setVisibility(View.GONE);
        }


    }

    /**
     * Rebuilds bannerItems from imgList, because ImageHandler uses its size to wrap the
     * auto-advance. Each image becomes one banner page in views and imgViewList.
     */
    protected void initData(final List<String> imgList) {
        // 设置广告栏点击的动作
        bannerItems.clear();
        bannerItems.addAll(imgList);

        for (int i = 0; i < imgList.size(); i++) {
            ImageView v = new ImageView(this);

            v.setImageResource(R.drawable.default_img);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The plain tag holds the page index for the click handler; the URL goes under the
            // separate R.string.key tag further down.
            v.setTag(i);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String[] image_urls = new String[imgList.size()];
                    for (int j = 0; j < imgList.size(); j++) {
                        image_urls[j] = imgList.get(j);
                    }
                    intent.setClass(HaocheDetailActivity.this, ImagePagerActivity.class);
                    // The tag holds an Integer, so it is turned into a string and parsed back to
                    // get the index at which the pager opens.
                    intent.putExtra("image_index", Integer.parseInt("" + v.getTag()));
                    intent.putExtra("image_urls", image_urls);
                    startActivity(intent);
                }
            });

            // Only the first, second and last pages get their image now; the rest show default_img
            // until onPageSelected reaches them. With 5 images, pages 0, 1 and 4 load here.
            if (i == 0 || i == 1 || i == imgList.size() - 1) {
                MyBaseApplication.imageloader.displayImage(imgList.get(i), v, MyBaseApplication.getInstence().getOptions());
            }
            v.setTag(R.string.key, imgList.get(i));
            imgViewList.add(v);
            views.add(v);
        }

        adapter.notifyDataSetChanged();

        // The counter is 1-based, e.g. "1 / 7" for seven photos; onPageSelected updates it.
        tvposition.setText("1" + " / " + views.size());

        viewpage.setOnPageChangeListener(this);

        // Auto-advance starts only with more than one image. BREAK_SILENT schedules the first
        // UPDATE after MSG_DELAY.
        if (bannerItems.size() > 1) {
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT,
                    ImageHandler.MSG_DELAY);
        }
    }

    ImageView[] imageViews_dian;

    /**
     * Builds one 16×16 dot per banner item with a 15-pixel right gap. The first dot uses round02
     * and the rest round01.
     */
    private void initDian(LinearLayout linear_dian, List<String> bannerItems) {
        imageViews_dian = new ImageView[bannerItems.size()];
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView imageView = new ImageView(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(0, 0, 15, 0);
            imageView.setLayoutParams(lp);

            imageViews_dian[i] = imageView;
            if (i == 0) {
                imageViews_dian[i]
                        .setBackgroundResource(R.drawable.round02);
            } else {
                imageViews_dian[i]
                        .setBackgroundResource(R.drawable.round01);
            }
            linear_dian.addView(imageViews_dian[i]);
        }
    }

    /**
     * Posts the car and user ids; userId is sent both as "user_id" and as "id". The reply carries
     * no favourite state, so the client flips its own flag.
     */
    private void collect() {
        OkHttpUtils.post(APIUtils.GETCollect)
                .tag(this)
                .params("car_id", carId)
                .params("user_id", userId)
                .params("id", userId)
                .execute(new StringDialogCallback(HaocheDetailActivity.this, true) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = object.getString("code");
                            // Any other code leaves the flag and icon unchanged without a message.
                            // Only a parse failure or a request error shows the failure toast.
                            if (code.equals("1")) {
                                isCollected = !isCollected;
                                if (!isCollected) {
                                    Toast.makeText(HaocheDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(HaocheDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

                                }

                                initImgCollect();
                            }
                        } catch (Exception e) {
                            Toast.makeText(HaocheDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(HaocheDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the car id and the current userId; JsonCallback parses the body into a CarDetailBean.
     * Replies with any code other than 1 change nothing on screen.
     */
    private void getCarDetailInfo() {
        OkHttpUtils.get(APIUtils.GETCarInfoDetail)
                .tag(this)
                .params("id", carId)
                .params("user_id", userId)
                .execute(new JsonCallback<CarDetailBean>(CarDetailBean.class) {

                    @Override
                    public void onSuccess(CarDetailBean carDetailBean, Call call, Response response) {
                        Log.d("data", String.valueOf(carDetailBean.getData()));
                        if (carDetailBean.getCode() == 1) {
                            // Stored before the views are filled, so the list and report listeners
                            // find data once rows appear.
                            carInfo = carDetailBean;
                            mobile_str = carDetailBean.getData().getMobile();
                            coding_str = carDetailBean.getData().getCoding();

                            if (carDetailBean.getData().getSurvey() != null) {

                                // The banner lists survey photos first, then detail photos. With 3
                                // survey and 4 detail photos, page 3 is the first detail photo and
                                // the counter shows "4 / 7".
                                List<String> imgLists = new ArrayList<>();
                                imgLists.addAll(carDetailBean.getData().getSurvey());
                                imgLists.addAll(carDetailBean.getData().getDetail());

                                initData(imgLists);
                            }

                            if (carDetailBean.getData() != null) {
                                initCarInfo(carDetailBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the base handling runs; the screen keeps its layout defaults.
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // i is zero-based, so page 0 shows "1 / n".
        tvposition.setText(i + 1 + " / " + views.size());
        // Keeps images loaded only on the current page and its two neighbours, and drops the
        // drawables two pages away to free memory. With i = 3 of 7, pages 2, 3 and 4 load and
        // pages 1 and 5 are cleared.
        ImageView currentImgeView = imgViewList.get(i);
        MyBaseApplication.imageloader.displayImage("" + currentImgeView.getTag(R.string.key), currentImgeView, MyBaseApplication.getInstence().getOptions());
        if (imgViewList.size() > i + 1) {
            ImageView imgLast1 = imgViewList.get(i + 1);
            MyBaseApplication.imageloader.displayImage("" + imgLast1.getTag(R.string.key), imgLast1, MyBaseApplication.getInstence().getOptions());
        }

        if (i - 1 >= 0) {
            ImageView imgPre1 = imgViewList.get(i - 1);
            MyBaseApplication.imageloader.displayImage("" + imgPre1.getTag(R.string.key), imgPre1, MyBaseApplication.getInstence().getOptions());
        }
        if (imgViewList.size() > i + 2) {
            ImageView imgLast = imgViewList.get(i + 2);
            imgLast.setImageDrawable(null);

        }
        if (i - 2 >= 0) {
            ImageView imgPre = imgViewList.get(i - 2);
            imgPre.setImageDrawable(null);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Going idle schedules the next auto-advance. Dragging sends KEEP_SILENT, and
        // handleMessage cancels any pending UPDATE before it switches on the message, so
        // auto-advance stops until the pager is idle again.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
                        ImageHandler.MSG_DELAY);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the call button registers this activity as its listener.
        switch (view.getId()) {
            case R.id.btn_callPhone:
                // ACTION_CALL dials directly using the mobile number from the detail reply. Before
                // that reply arrives, mobile_str is "" and the call is placed to an empty number.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_str));
                startActivity(intent);
                break;
        }
    }

    /**
     * Lists one row per image URL for the survey and detail sections, reusing row views through
     * the ViewHodler stored as each row's tag.
     */
    class ImgAdapter extends BaseAdapter {
        List<String> imgList;

        public ImgAdapter(List<String> imgList) {
            this.imgList = imgList;
        }

        @Override
        public Object getItem(int i) {
            return imgList.get(i);
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHodler hodler;

            if (view == null) {
                hodler = new ViewHodler();
                view = getLayoutInflater().inflate(R.layout.item_img, null);
                hodler.img = (ImageView) view.findViewById(R.id.img_pic);
                view.setTag(hodler);

            } else {
                hodler = (ViewHodler) view.getTag();
            }

            // A reused row still shows its previous image, so it is reset to the placeholder
            // before the new load starts.
            hodler.img.setImageResource(R.drawable.default_img);

            // The load runs asynchronously. The completion callback sets the bitmap and records
            // the bitmap and view for onDestroy.
            MyBaseApplication.imageloader.displayImage(imgList.get(i), hodler.img, MyBaseApplication.getInstence().getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View imageView, Bitmap bitmap) {
                    try {
                        ((ImageView) imageView).setImageBitmap(bitmap);
                        // These lists are set to null in onDestroy, so a load finishing later
                        // throws here, and the catch absorbs it.
                        bitMaps.add(bitmap);
                        imgViews.add((ImageView) imageView);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            return view;
        }

        /**
         * Caches the row's ImageView so a reused row skips findViewById.
         */
        class ViewHodler {
            ImageView img;
        }
    }

    /**
     * Drives the banner auto-advance through delayed messages on the main thread; MSG_DELAY is the
     * 5-second gap between pages.
     */
    public class ImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号。
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        //轮播间隔时间
        protected static final long MSG_DELAY = 5000;

        /**
         * Last page the handler advanced to. It wraps to 0 at the end, so with three banners it
         * goes 0, 1, 2, 0.
         */
        private int currentItem = 0;
        protected ImageHandler()
        {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("IndexFragment", "receive message " + msg.what);

            // Removing the pending UPDATE on every message keeps at most one advance queued. A
            // settle after setCurrentItem queues a second UPDATE from onPageScrollStateChanged,
            // and the next message here drops it.
            if (handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE)) {
                handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
            }
            switch (msg.what)
            {
                case ImageHandler.MSG_UPDATE_IMAGE:
                    //只有一页的时候不轮播
                    if (bannerItems.size() != 1) {
                        currentItem++;
                        if (currentItem >= bannerItems.size()) {
                            currentItem = 0;
                        }
                        // The page change runs onPageSelected, which loads the new page's
                        // neighbours, and the next UPDATE is queued for five seconds later.
                        viewpage.setCurrentItem(currentItem);
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

                    }

                    break;
                case ImageHandler.MSG_KEEP_SILENT:
                    break;
                case ImageHandler.MSG_BREAK_SILENT:
                    handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;
                case ImageHandler.MSG_PAGE_CHANGED:
                    // arg1 carries a page index, so the next advance continues from that page.
                    currentItem = msg.arg1;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Adapters are detached before the bitmaps are recycled, so the lists and pager stop
        // drawing them.
        listviewdetail.setAdapter(null);
        listviewrecommand.setAdapter(null);
        listviewsurvey.setAdapter(null);
        viewpage.setAdapter(null);

        // Recycles only bitmaps that ImgAdapter recorded and skips any already recycled; the
        // banner's images are not in this list.
        for (int i = 0; i < bitMaps.size(); i++) {
            Bitmap bitmap = bitMaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitMaps = null;
        for (int j = 0; j < imgViews.size(); j++) {
            if(imgViews.get(j) != null) {
                imgViews.get(j).setImageResource(0);
            }
        }
        imgRenz.setImageResource(0);
        imgViews = null;
        // The banner's auto-advance reschedules itself and would keep this screen alive.
        handler.removeCallbacksAndMessages(null);
        System.gc();
        super.onDestroy();
    }

}
