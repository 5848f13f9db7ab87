package com.teltetix.entity;

import java.util.List;

/**
 * 我的卖车记录 (getSellCarLst) 的回应.
 */
public class SellCarBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条卖车记录; rank 为 "1".."4" (优秀/良好/一般/较差).
     */
    public static class DataBean {

        private String sell_city;
        private String car_city;
        private String name;
        private String date;
        private String mileage;
        private String rank;

        public String getSell_city() {
            return sell_city;
        }

        public String getCar_city() {
            return car_city;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getMileage() {
            return mileage;
        }

        public String getRank() {
            return rank;
        }
    }
}
