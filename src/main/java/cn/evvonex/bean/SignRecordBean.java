package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * The user's daily check-in record.
 */
public class SignRecordBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Start of the check-in range, set while the user has no record yet; empty otherwise.
         */
        private String       firstDate;
        /**
         * Check-in days in the form of DateTimeUtil.todayMonthAndDay(); the first one starts the
         * shown range.
         */
        private List<String> signRecord;

        public String getFirstDate() {
            return firstDate;
        }

        public List<String> getSignRecord() {
            return signRecord;
        }
    }
}
