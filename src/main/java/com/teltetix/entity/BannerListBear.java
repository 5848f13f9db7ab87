package com.teltetix.entity;

import java.util.List;

/**
 * 二手车首页横幅 (banner) 的回应: code 为 1 时 data 是横幅列表.
 */
public class BannerListBear {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一张横幅: 图片地址和点击打开的链接 (""、null 或 "null" 表示不可点).
     */
    public static class DataBean {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
