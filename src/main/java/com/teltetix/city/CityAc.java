/*
 * Flattens the grouped city data into two parallel lists, cities and letters, where each city's
 * group letter sits at the same index. The list adapter, the item click and the side bar all index
 * into these lists by position, so both must be filled together and in the same order. Headers and
 * side-bar jumps both use letters.indexOf to find a group's first row.
 */
package com.teltetix.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.entity.CityBean;
import com.teltetix.handle.SideBar;
import com.teltetix.helper.ViewHolder;

import java.util.ArrayList;

/**
 * 选择城市: assets/city_list.json 里的城市按字母分组列出 (CityBean)，右侧字母条跳到该组。
 * 点一个城市，以结果码 0 把城市名放在 "name" 里交回 (SellCarActivity 的请求 1 和 2)；返回键不交结果。
 */
public class CityAc extends Activity {
    private ListView listView;
    /** 所有城市依次排开，letters 里同一位置是它所在组的字母 */
    private ArrayList<CityBean.CityItem> cities = new ArrayList<CityBean.CityItem>();
    private ArrayList<String> letters = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_city);
        // Each group adds one letter entry per city, keeping the two lists the same length; a
        // group with no cities adds nothing, so it gets no header and no jump target.
        for (CityBean group : new CityBean().getCityList(this)) {
            for (CityBean.CityItem item : group.getCitylist()) {
                cities.add(item);
                letters.add(group.getPinying());
            }
        }
        findViewById(R.id.linear_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.city_listview);
        listView.setAdapter(new LetterAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result code 0 has the same value as RESULT_CANCELED, so a caller must check for
                // the "name" extra, not the result code, to tell a pick from the back control.
                setResult(0, new Intent().putExtra("name", cities.get(position).getName()));
                finish();
            }
        });
        SideBar sideBar = (SideBar) findViewById(R.id.letter_bar);
        sideBar.setTextView((TextView) findViewById(R.id.letter_dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 没有城市的字母不动
                int position = letters.indexOf(s);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    /** 每组第一个城市上面显示组的字母 */
    private class LetterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CityAc.this).inflate(R.layout.city_ac_item, parent, false);
            }
            TextView letter = ViewHolder.get(convertView, R.id.letter);
            letter.setText(letters.get(position));
            // A header shows only on the first index holding this letter; with letters [A, A, B],
            // positions 0 and 2 show a header and position 1 hides it. Visibility is set on every
            // call because a recycled row may carry an earlier state.
            letter.setVisibility(letters.indexOf(letters.get(position)) == position ? View.VISIBLE : View.GONE);
            ((TextView) ViewHolder.get(convertView, R.id.city_name)).setText(cities.get(position).getName());
            return convertView;
        }
    }
}
