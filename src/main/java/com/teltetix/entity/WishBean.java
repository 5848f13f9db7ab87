package com.teltetix.entity;

import java.util.List;

/**
 * 我的心愿 (getWishLst) 的回应.
 */
public class WishBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条心愿: 想要的车、预算、说明、联系电话.
     */
    public static class DataBean {

        private String goal;
        private String budget;
        private String info;
        private String mobile;

        public String getGoal() {
            return goal;
        }

        public String getBudget() {
            return budget;
        }

        public String getInfo() {
            return info;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
