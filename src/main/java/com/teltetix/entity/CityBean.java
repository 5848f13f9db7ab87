/*
 * Builds a sorted list of city groups from the bundled asset city_list.json. getCityList reads the
 * whole file into a string and takes the object under "data". Each key becomes a CityBean whose
 * pinying is that key and whose citylist holds one CityItem per array element, each with its own
 * SubCityItem list. Groups under either of two fixed labels go to a separate list, while the rest
 * are sorted by key and returned. Missing fields become empty strings, but any failure outside the
 * per-field and sub-city guards ends parsing and yields an empty result.
 */
package com.teltetix.entity;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityBean {
    /**
     * Starts as "" rather than null, so the comparator's compareTo call does not meet a null key
     * on a fresh bean.
     */
    private String pinying = "";
    private ArrayList<CityItem> citylist = new ArrayList<CityItem>();
    private ArrayList<CityItem> hotCitylist = new ArrayList<CityItem>();

    /**
     * Raw Comparator, created once per instance and used by Collections.sort on CityBean elements.
     * It orders by String.compareTo on pinying, which compares UTF-16 char values. For example,
     * "B" against "A" gives a positive result, so "A" sorts first, and every uppercase ASCII
     * letter sorts before any lowercase one.
     */
    Comparator comparator = new Comparator<CityBean>() {

        public int compare(CityBean lhs, CityBean rhs) {
            String one = lhs.getPinying();
            String another = rhs.getPinying();

            int result = one.compareTo(another);
            if (result == 0) {
                result = one.compareTo(another);
            }
            return result;
        }
    };

    public ArrayList<CityItem> getHotCitylist() {
        return hotCitylist;
    }

    public void setHotCitylist(ArrayList<CityItem> hotCitylist) {
        this.hotCitylist = hotCitylist;
    }

    public ArrayList<CityItem> getCitylist() {
        return citylist;
    }

    public void setCitylist(ArrayList<CityItem> citylist) {
        this.citylist = citylist;
    }

    public String getPinying() {
        return pinying;
    }

    public void setPinying(String pinying) {
        this.pinying = pinying;
    }

    /**
     * Reads from mActivity's assets, so it needs a live Activity. It builds fresh CityBean objects
     * and leaves this bean's own fields unchanged. The CityItem and SubCityItem objects it creates
     * are inner instances bound to this bean, not to the group bean that stores them.
     */
    public ArrayList<CityBean> getCityList(Activity mActivity) {
        ArrayList<CityBean> cityList = new ArrayList<CityBean>();
        ArrayList<CityBean> hotCityList = new ArrayList<CityBean>();
        // Filled only after the sort succeeds, so if anything throws earlier the method returns
        // this list empty rather than partly filled.
        ArrayList<CityBean> cityListAll = new ArrayList<CityBean>();

        try {
            // 获取assets目录下的资源文件 city
            InputStream is = mActivity.getAssets().open("city_list.json");
            // No charset is given, so InputStreamReader decodes with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder builder = new StringBuilder();
            try {
                while ((line = br.readLine()) != null) {
                    // readLine strips line ends; appending "\n" keeps lines apart, so string
                    // values and tokens are not glued together.
                    builder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the stream in finally releases the asset even when a read fails;
                    // whatever was read before the failure is still parsed below.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String body = builder.toString();
            JSONObject root = new JSONObject(body);


            // getJSONObject throws if "data" is missing or is not an object; the outer catch then
            // takes over and an empty list is returned.
            JSONObject json = root.getJSONObject("data");

            // The order returned by keys() is not relied on; the sort at the end fixes the group
            // order.
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String letter = (String) iterator.next();

                CityBean cityBean = new CityBean();
                cityBean.setPinying(letter);

                // If a key's value is not an array, this cast throws and the whole parse is
                // aborted.
                JSONArray jsonArray = (JSONArray) json.get(letter);

                ArrayList<CityItem> cityItemList = new ArrayList<CityItem>();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    // A failure here has no per-item guard, so one malformed element aborts every
                    // group, not just this item.
                    JSONObject itemObject = jsonArray.getJSONObject(i);

                    CityItem cityItem = new CityItem();
                    // Each field has its own try, so a missing key leaves only that field as ""
                    // and the item is still kept; for example, an entry without "isopen" gets
                    // isOpen "".
                    try {
                        cityItem.setPinying(itemObject.getString("ename"));
                    } catch (Exception e) {
                        cityItem.setPinying("");
                    }

                    try {
                        cityItem.setName(itemObject.getString("cityname"));
                    } catch (Exception e) {
                        cityItem.setName("");
                    }

                    try {
                        cityItem.setCityId(itemObject.getString("cityid"));
                    } catch (Exception e) {
                        cityItem.setCityId("");
                    }

                    try {
                        cityItem.setIsOpen(itemObject.getString("isopen"));
                    } catch (Exception e) {
                        cityItem.setIsOpen("");
                    }

                    ArrayList<SubCityItem> subCityItemList = new ArrayList<SubCityItem>();
                    try {
                        JSONArray subCityArray = itemObject.getJSONArray("subcity");
                        for (int s = 0, count = subCityArray.length(); s < count; s++) {
                            JSONObject subCityItemObject = subCityArray.getJSONObject(s);

                            // No "isopen" key is read for sub-cities, so their isOpen keeps its
                            // initial "".
                            SubCityItem subCityItem = new SubCityItem();

                            try {
                                subCityItem.setPinying(subCityItemObject.getString("py"));
                            } catch (Exception e) {
                                subCityItem.setPinying("");
                            }

                            try {
                                subCityItem.setName(subCityItemObject.getString("cityname"));
                            } catch (Exception e) {
                                subCityItem.setName("");
                            }

                            try {
                                subCityItem.setCityId(subCityItemObject.getString("cityid"));
                            } catch (Exception e) {
                                subCityItem.setCityId("");
                            }

                            subCityItemList.add(subCityItem);

                        }
                    } catch (Exception e) {
                        // No or a malformed subcity array keeps the sub-cities read so far;
                        // isOpen stays as parsed above.
                    }
                    cityItem.setSubCityList(subCityItemList);

                    cityItemList.add(cityItem);

                }

                cityBean.setCitylist(cityItemList);

                // Keys matching either label go to hotCityList; every other key becomes a group in
                // cityList.
                if ("热门城市".equals(letter) || "热门区域".equals(letter)) {
                    hotCityList.add(cityBean);
                } else {
                    cityList.add(cityBean);
                }
            }
            // Sorts by group key, so keys arriving as "C", "A", "B" end up in the order A, B, C.
            Collections.sort(cityList, comparator);
            cityListAll.addAll(cityList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityListAll;
    }

    /**
     * Non-static inner class. Its fields start as "" and an empty sub-city list, so getters return
     * null only if a setter was given null.
     */
    public class CityItem {
        private String name = "";
        private String isOpen = "";
        private String cityId = "";
        private String pinying = "";
        private ArrayList<SubCityItem> subCityList = new ArrayList<SubCityItem>();

        public String getPinying() {
            return pinying;
        }

        public void setPinying(String pinying) {
            this.pinying = pinying;
        }

        public ArrayList<SubCityItem> getSubCityList() {
            return subCityList;
        }

        public void setSubCityList(ArrayList<SubCityItem> subCityList) {
            this.subCityList = subCityList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

    }

    /**
     * Same shape as CityItem but without a sub-city list; its fields also start as "".
     */
    public class SubCityItem {
        private String name = "";
        private String isOpen = "";
        private String cityId = "";
        private String pinying = "";

        public String getPinying() {
            return pinying;
        }

        public void setPinying(String pinying) {
            this.pinying = pinying;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }
    }

}
