package com.teltetix.entity;

import java.util.List;

/**
 * 二手车列表 (carLst) 的回应: code 为 1 时 data 是一页车辆.
 */
public class CarInfoBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一辆车; mileage 单位万公里, price 单位万, survey 是图片地址, attestation 为 "1" 时已认证, promise 为空时不显示承诺.
     */
    public static class DataBean {

        private String id;
        private String introduce;
        private String mileage;
        private String date;
        private String price;
        private String survey;
        private String attestation;
        private String promise;

        public String getId() {
            return id;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getMileage() {
            return mileage;
        }

        public String getDate() {
            return date;
        }

        public String getPrice() {
            return price;
        }

        public String getSurvey() {
            return survey;
        }

        public String getAttestation() {
            return attestation;
        }

        public String getPromise() {
            return promise;
        }
    }
}
