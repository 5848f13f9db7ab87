/*
 * Holds one response as plain fields: an int code, a String info and a DataEntity payload, which
 * in turn carries a list of RecommendEntity entries. Nothing is validated, converted or defaulted.
 * Every value stays the String it was set with, including numeric-looking ones such as price or
 * mileage, and unset fields read as null (code reads as 0). DataEntity and RecommendEntity are
 * non-static inner classes, so each instance can only be created through an enclosing instance.
 */
package com.teltetix.entity;

import java.util.List;

/**
 * Each getter and setter touches only its own field, so values can be set in any order, and no
 * setter checks or copies its argument.
 */
public class CarDetailBean {

    private int code;
    /**
     * Stays null until setData is called, so a chained read such as getData().getPrice() throws
     * NullPointerException on a bean whose data was never set.
     */
    private DataEntity data;
    private String info;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Non-static inner class: creating one needs an existing CarDetailBean, as in outer.new
     * DataEntity(), and each instance keeps a hidden reference to that outer bean.
     */
    public class DataEntity {

        private String date;
        private String standard;
        private String attestation;
        private String introduce;
        /**
         * RecommendEntity is inner to DataEntity, so building an entry for this list needs a
         * DataEntity instance, not just the outer bean.
         */
        private List<RecommendEntity> recommend;
        private String site;
        private String factorage;
        private String transfer;
        private String price;
        private String displacement;
        private String id;
        /**
         * Here survey is a list of strings, while RecommendEntity.survey is a single String, so
         * values cannot be assigned directly between the two.
         */
        private List<String> survey;
        private String gears;
        private String mileage;
        private String full;
        private String new_price;
        private String mobile;
        private String coding;
        /**
         * Held as text, not a boolean; nothing here maps it to true or false, so callers compare
         * the string itself.
         */
        private String is_collect;

        public String getNew_price() {
            return new_price;
        }

        public void setNew_price(String new_price) {
            this.new_price = new_price;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCoding() {
            return coding;
        }

        public void setCoding(String coding) {
            this.coding = coding;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }
        /**
         * Declared after the accessors above, which has no effect in Java; like survey, it starts
         * as null.
         */
        private List<String> detail;

        public void setDate(String date) {
            this.date = date;
        }

        public void setStandard(String standard) {
            this.standard = standard;
        }

        public void setAttestation(String attestation) {
            this.attestation = attestation;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setRecommend(List<RecommendEntity> recommend) {
            this.recommend = recommend;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setFactorage(String factorage) {
            this.factorage = factorage;
        }

        public void setTransfer(String transfer) {
            this.transfer = transfer;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setDisplacement(String displacement) {
            this.displacement = displacement;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGears(String gears) {
            this.gears = gears;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getDate() {
            return date;
        }

        public String getStandard() {
            return standard;
        }

        public String getAttestation() {
            return attestation;
        }

        public String getIntroduce() {
            return introduce;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through the
         * result changes this DataEntity; it is null if never set.
         */
        public List<RecommendEntity> getRecommend() {
            return recommend;
        }

        public String getSite() {
            return site;
        }

        public String getFactorage() {
            return factorage;
        }

        public String getTransfer() {
            return transfer;
        }

        public String getPrice() {
            return price;
        }

        public String getDisplacement() {
            return displacement;
        }

        public String getId() {
            return id;
        }

        public List<String> getSurvey() {
            return survey;
        }

        public void setSurvey(List<String> survey) {
            this.survey = survey;
        }

        public List<String> getDetail() {
            return detail;
        }

        public void setDetail(List<String> detail) {
            this.detail = detail;
        }

        public String getGears() {
            return gears;
        }

        public String getMileage() {
            return mileage;
        }

        public String getFull() {
            return full;
        }

        /**
         * Inner to DataEntity, so an instance is created as data.new RecommendEntity(). It reuses
         * some of DataEntity's field names, all as Strings, and has no list fields.
         */
        public class RecommendEntity {

            private String date;
            private String factorage;
            private String attestation;
            private String introduce;
            private String price;
            private String survey;
            private String id;
            private String mileage;

            public void setDate(String date) {
                this.date = date;
            }

            public void setFactorage(String factorage) {
                this.factorage = factorage;
            }

            public void setAttestation(String attestation) {
                this.attestation = attestation;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setSurvey(String survey) {
                this.survey = survey;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getDate() {
                return date;
            }

            public String getFactorage() {
                return factorage;
            }

            public String getAttestation() {
                return attestation;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getPrice() {
                return price;
            }

            public String getSurvey() {
                return survey;
            }

            public String getId() {
                return id;
            }

            public String getMileage() {
                return mileage;
            }

        }
    }
}
