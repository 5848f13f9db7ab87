/*
 * Fetches a list of entries from the "common/getRTA" endpoint, shows each entry's province as a
 * row in a ListView, and returns the tapped entry to the caller. The flow is onCreate → getData →
 * (HTTP callback) → refreshView → convertData → initView. In that chain, parsed RTABean objects
 * are flattened into the parallel itemType/itemData lists that the adapter reads. Tapping a row
 * reads the RTABean stored in the tapped view's tag. If its carorg is empty, a toast is shown and
 * the activity stays open; otherwise the province and carorg are put in the result under code 5
 * and the activity finishes.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.helper.APIUtils;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RTAActivity extends Activity implements View.OnClickListener {

    /**
     * Created once, in initView, after the first successful response.
     */
    private BaseAdapter adapter;
    private ListView listview;
    private RTAActivity mActivity;
    /**
     * Filled by the getRTA callback and never cleared in this class, so it holds every entry
     * parsed so far.
     */
    private ArrayList<RTABean> rtaBeens = new ArrayList<>();
    private ArrayList<RTABean>  rtaTopBeans= new ArrayList<RTABean>();

    /**
     * Parallel lists: index i of itemType and index i of itemData describe the same row i, so they
     * are always cleared and appended together.
     */
    private ArrayList<Integer> itemType = new ArrayList<Integer>();
    private ArrayList<Object> itemData = new ArrayList<Object>();

    private ArrayList<Integer> arry = new ArrayList<Integer>();


    /**
     * ListView requires view types in the range 0 to getViewTypeCount() minus one, which is why
     * getViewTypeCount returns 3 for these three values.
     */
    private final int TYPE_RECOMMEND = 0;
    private final int TYPE_LETTER = 1;
    private final int TYPE_CITY = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.a_rta);
        // No adapter is attached until the response arrives and parses with err 0, so the list
        // stays empty before that or on failure.
        getData();

    }


    /**
     * convertData has to run first, because the adapter built in initView takes its row count and
     * contents from itemType and itemData.
     */
    private void refreshView(){
        convertData();

        initView();
    }

    /**
     * 获取要显示的数据格式
     */
    private void getData() {


        // Expects a JSON body with an integer "err" and, on success, a "data" array of objects
        // holding the six string fields read below.
        FastHttp.ajaxGet(APIUtils.AllLOGIN+"common/getRTA", new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                Log.d("aa", re.toString());
                String s = re.getContentAsString();
                // An empty body is ignored without any message to the user.
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jb = new JSONObject(s);
                        int err = jb.getInt("err");
                        // Any nonzero err leaves the screen unchanged.
                        if (err==0){
                            JSONArray ja = jb.getJSONArray("data");
                            for (int i = 0;i<ja.length();i++){
                                RTABean rtaBean = new RTABean();
                                JSONObject jo = ja.getJSONObject(i);
                                // getString throws JSONException when a key is missing. That
                                // exception is caught below, so one malformed entry stops the loop
                                // and refreshView is never reached.
                                rtaBean.setCarorg(jo.getString("carorg"));
                                rtaBean.setEngineno(jo.getString("engineno"));
                                rtaBean.setFrameno(jo.getString("frameno"));
                                rtaBean.setLsnum(jo.getString("lsnum"));
                                rtaBean.setLsprefix(jo.getString("lsprefix"));
                                rtaBean.setProvince(jo.getString("province"));
                                rtaBeens.add(rtaBean);
                            }

                            // Runs once, after every entry of the array has been added.
                            refreshView();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * 将解析的数据转码成在ListView中要显示的数据格式
     */
    private void convertData(){
        // Clearing first keeps rows from doubling if convertData runs more than once.
        itemType.clear();
        itemData.clear();

        int j =0;

        if(!rtaBeens.isEmpty()){
            for (RTABean selectedCityBean : rtaBeens) {
                // Every bean becomes a city row; for example, three beans give itemType [2, 2, 2]
                // and itemData holding the same three beans in order.
                itemType.add(TYPE_CITY);
                itemData.add(selectedCityBean);
                j++;
            }
        }

    }

    private void initView() {
        listview = (ListView) this.findViewById(R.id.listview);
        // The adapter reads itemType and itemData directly, so its count and rows always reflect
        // those fields.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemType.size();
            }

            @Override
            public Object getItem(int position) {
                return itemData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }


            @Override
            public int getItemViewType(int position) {
                return itemType.get(position);
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ListView passes a recycled convertView only of the same view type, so each
                // builder below can cast the holder in that view's tag.
                switch (getItemViewType(position)) {
                    case TYPE_RECOMMEND:
                        convertView = getRecommenView(convertView, getItem(position));
                        break;
                    case TYPE_LETTER:
                        convertView = getLetterView(convertView, getItem(position));
                        break;
                    case TYPE_CITY:
                        convertView = getCityView(convertView, getItem(position));
                        break;
                    default:
                        // Fallback for a type outside the three cases: an empty TextView, so the
                        // adapter still returns a non-null view.
                        convertView = new TextView(mActivity);

                }
                return convertView;
            }

        };
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Closes the screen without setting a result.
        finish();
    }

    /**
     * 具体某个城市
     */
    private static class CityViewHolder {
        private TextView textView;

    }

    /**
     * Standard holder pattern: inflate and look up the TextView only for a new view, and reuse the
     * holder stored in the tag otherwise.
     */
    private View getCityView(View convertView, Object item) {
        final CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = View.inflate(mActivity, R.layout.v_chose_city_name_item, null);

            holder.textView = (TextView) convertView.findViewById(R.id.city_name);
            // The shared clickListener is attached once, at inflation; recycled views keep it.
            holder.textView.setOnClickListener(clickListener);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        try {
            RTABean  cityBean = (RTABean) item;
            holder.textView.setText(cityBean.getProvince());
            // The tag is replaced on every bind, so clickListener reads the bean now shown rather
            // than the one the view was first created for.
            holder.textView.setTag(cityBean);

        } catch (Exception e) {
            // If item is not an RTABean, the cast fails, a warning is logged and the row keeps its
            // previous text.
            Log.w("e", e.toString());
        }
        return convertView;
    }

    /**
     * 显示字母
     */

    private static class LetterViewHolder {

        private TextView textView;
    }

    private View getLetterView(View convertView, Object item) {
        LetterViewHolder holder;
        if (convertView == null) {

            convertView = View.inflate(mActivity, R.layout.v_chose_city_letter_item, null);
            holder = new LetterViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.letter_name);
            convertView.setTag(holder);

        } else {
            holder = (LetterViewHolder) convertView.getTag();
        }

        try {
            // Letter rows expect a String item; a failed cast leaves the row's old text silently.
            String letter = (String) item;
            holder.textView.setText(letter);

        } catch (Exception e) {

        }
        return convertView;

    }



    /**
     * 显示热门城市
     */
    private static class RecommondViewHolder {

        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private TextView tv6;
        private View twoLayout;

        /**
         * Holds tv1 to tv6 in order, so cell i always shows bean i.
         */
        private ArrayList<TextView> textViews = new ArrayList<TextView>();
    }

    private View getRecommenView(View convertView, Object object) {
        RecommondViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.v_chose_city_recommend, null);
            holder = new RecommondViewHolder();
            holder.twoLayout = convertView.findViewById(R.id.two_layout);
            TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
            tv1.setOnClickListener(clickListener);
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
            tv2.setOnClickListener(clickListener);
            TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
            tv3.setOnClickListener(clickListener);
            TextView tv4 = (TextView) convertView.findViewById(R.id.tv4);
            tv4.setOnClickListener(clickListener);
            TextView tv5 = (TextView) convertView.findViewById(R.id.tv5);
            tv5.setOnClickListener(clickListener);
            TextView tv6 = (TextView) convertView.findViewById(R.id.tv6);
            tv6.setOnClickListener(clickListener);

            holder.textViews.add(tv1);
            holder.textViews.add(tv2);
            holder.textViews.add(tv3);
            holder.textViews.add(tv4);
            holder.textViews.add(tv5);
            holder.textViews.add(tv6);
            convertView.setTag(holder);
        } else {
            holder = (RecommondViewHolder) convertView.getTag();
        }
        try {
            ArrayList<RTABean> cityBeans = (ArrayList<RTABean>) object;
            // Example: 5 beans show twoLayout, fill tv1–tv5 and hide tv6; 2 beans hide twoLayout,
            // fill tv1–tv2 and hide tv3.
            if(cityBeans.size()>3){
                holder.twoLayout.setVisibility(View.VISIBLE);
                for(int i =0;i<holder.textViews.size();i++) {
                    if(i<cityBeans.size()){
                        holder.textViews.get(i).setText(cityBeans.get(i).getProvince());
                        holder.textViews.get(i).setVisibility(View.VISIBLE);
                        holder.textViews.get(i).setTag(cityBeans.get(i));
                    }else{
                        // INVISIBLE rather than GONE keeps the empty cell's space in the layout.
                        holder.textViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                holder.twoLayout.setVisibility(View.GONE);
                // With three or fewer beans, only the first three cells are set; tv4–tv6 keep
                // whatever state they had.
                for(int i =0;i<3;i++) {
                    if(i<cityBeans.size()){
                        holder.textViews.get(i).setText(cityBeans.get(i).getProvince());
                        holder.textViews.get(i).setVisibility(View.VISIBLE);
                        holder.textViews.get(i).setTag(cityBeans.get(i));
                    }else{
                        holder.textViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }


        } catch (Exception e) {
            Log.w("e", e.toString());
        }

        return convertView;
    }




    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("douguo_com", "---v.getTag--"+v.getTag().toString());
            if(v.getTag()!=null ){
                // The tag is the RTABean set at bind time. An empty carorg keeps the user on this
                // screen with a notice.
                if(StringUtils.isEmpty(((RTABean)v.getTag()).getCarorg())){
                    Toast.makeText(mActivity,"正在努力开通服务……",Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("carCity",((RTABean)v.getTag()).getProvince());
                    intent.putExtra("cityCarorg",((RTABean)v.getTag()).getCarorg());
                    // The caller receives result code 5 with "carCity" (the province) and
                    // "cityCarorg" (the carorg).
                    RTAActivity.this.setResult(5,intent);
                    RTAActivity.this.finish();
                }
            }

        }
    };

}
