package com.teltetix.entity;

import java.util.List;

/**
 * 收藏的二手车 (getCollectCarLst) 的回应: code 为 1 时 data 是一页车辆.
 */
public class CollectCarBean {

    private int code;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一辆收藏的车; factorage、attestation 为 "1" 时显示对应标记, survey 是图片地址.
     */
    public static class DataEntity {

        private String id;
        private String introduce;
        private String mileage;
        private String date;
        private String price;
        private String factorage;
        private String attestation;
        private String survey;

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

        public String getFactorage() {
            return factorage;
        }

        public String getAttestation() {
            return attestation;
        }

        public String getSurvey() {
            return survey;
        }
    }
}
