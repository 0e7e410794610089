/*
 * Both job slots of an item use the one JobBean shape, so passenger and call-center jobs expose
 * the same id, addresses and time. Every field is filled only when the answer is read; a missing
 * key leaves null, including data itself.
 */
package com.torrovan.taxiapp.service.wrapper;

import java.util.List;

/**
 * Answer of getHistoryList: one page of the driver's history. An item carries its passenger
 * job or its call-center job, or neither.
 */
public class HistoryListResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The item's own id, distinct from the id inside either JobBean.
         */
        private String _id;
        private String type;
        private String status;
        private String created;
        /**
         * The key names must match the answer exactly, underscores included.
         */
        private JobBean _passengerJobDetail;
        /**
         * Expected to be an object with JobBean's fields, not a bare id string.
         */
        private JobBean _callcenterId;

        public String get_id() {
            return _id;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getCreated() {
            return created;
        }

        public JobBean get_passengerJobDetail() {
            return _passengerJobDetail;
        }

        public JobBean get_callcenterId() {
            return _callcenterId;
        }
    }

    public static class JobBean {
        private String _id;
        private String curaddr;
        private String destination;
        /**
         * The job's own creation time, kept as text alongside the item's created; neither is
         * parsed here.
         */
        private String created;

        public String get_id() {
            return _id;
        }

        public String getCuraddr() {
            return curaddr;
        }

        public String getDestination() {
            return destination;
        }

        public String getCreated() {
            return created;
        }
    }
}
