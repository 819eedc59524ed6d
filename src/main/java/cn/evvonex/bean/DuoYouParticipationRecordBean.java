/*
 * Holds one decoded response for participation records: two status pairs (status_code with
 * message, and code with msg) and a list of Attend_list entries. Each entry stores an advert id, a
 * platform type, a period, a price, income and a service end time. It maps these onto the
 * BaseParticipationRecordBean and BaseFilterBean methods, so display code can read them without
 * the field names. endDay is the only value computed here, turning the stored end time into a day
 * count through DateTimeUtil. Every other interface method returns a field or a constant.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseParticipationRecordBean;
import cn.evvonex.utils.DateTimeUtil;

import java.util.List;

public class DuoYouParticipationRecordBean {

    private int                    status_code;
    private String                 message;
    private List<Attend_list>      data;
    /**
     * A second status pair kept alongside status_code and message. The two pairs are independent
     * fields, and nothing here reconciles them.
     */
    private int code;
    private String    msg;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Attend_list> getData() {
        return data;
    }

    public void setData(List<Attend_list> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public static class Attend_list implements BaseParticipationRecordBean,BaseFilterBean {

        private long   advert_id;
        /**
         * Stored per record, unlike DuoYouGamesBean.Data, which always reports platform type 1.
         * platformtype returns this field.
         */
        private int    platformType;
        private int    period;
        private int    line_status;
        private String title;
        private long   serve_end;
        private String product_icon;
        private double price;
        private double member_income;
        private String price_desc;
        private String member_income_desc;
        private String product_introduction;
        private int    product_id;
        private int    end_time;

        public void setAdvert_id(long advert_id) {
            this.advert_id = advert_id;
        }

        public long getAdvert_id() {
            return advert_id;
        }

        public void setProduct_icon(String product_icon) {
            this.product_icon = product_icon;
        }

        public String getProduct_icon() {
            return product_icon;
        }

        public void setProduct_introduction(String product_introduction) {
            this.product_introduction = product_introduction;
        }

        public String getProduct_introduction() {
            return product_introduction;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public int getPeriod() {
            return period;
        }

        public void setLine_status(int line_status) {
            this.line_status = line_status;
        }

        public int getLine_status() {
            return line_status;
        }



        public void setServe_end(long serve_end) {
            this.serve_end = serve_end;
        }

        public long getServe_end() {
            return serve_end;
        }

        /**
         * The float overload widens into the double field, so setPrice(0.1f) stores
         * 0.10000000149011612. The double overload below stores values as passed.
         */
        public void setPrice(float price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice_desc(String price_desc) {
            this.price_desc = price_desc;
        }

        public String getPrice_desc() {
            return price_desc;
        }

        public void setMember_income(double member_income) {
            this.member_income = member_income;
        }

        public double getMember_income() {
            return member_income;
        }

        public void setMember_income_desc(String member_income_desc) {
            this.member_income_desc = member_income_desc;
        }

        public String getMember_income_desc() {
            return member_income_desc;
        }


        public void setPrice(double price) {
            this.price = price;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getPlatformType() {
            return platformType;
        }

        public void setPlatformType(int platformType) {
            this.platformType = platformType;
        }

        @Override
        public long basePlatformId ( ) {
            // advert_id also serves as the platform id for the interfaces.
            return advert_id;
        }

        @Override
        public int baseActivityId ( ) {
            // Fixed at 0, since this record carries no activity id.
            return 0;
        }

        @Override
        public String title() {
            return title;
        }

        @Override
        public String icon() {
            return product_icon;
        }

        @Override
        public double income() {
            // income reports member_income, and totalMoney below reports price, so the two
            // interface money values map straight onto the two numeric fields.
            return member_income;
        }

        @Override
        public double totalMoney() {
            return price;
        }

        @Override
        public int qishu() {
            // Returns period unchanged.
            return period;
        }

        @Override
        public int endDay() {
            // serve_end is in seconds
            long days = DateTimeUtil.getRemainderDays(serve_end * 1000L);
            // The value passed to DateTimeUtil.getRemainderDays is serve_end times 1000, so
            // 1700000000 becomes 1700000000000L, and 0 is passed as 0. The 1000L keeps the product
            // in long arithmetic. The cast leaves any day count within int range unchanged.
            return  (int) days;
        }

        @Override
        public int lineStatus() {
            return line_status;
        }

        @Override
        public int platformtype() {
            // Returns the stored platformType, or 0 if it was never set.
            return platformType;
        }

        @Override
        public int getItemType ( ) {
            // The same fixed item type 2 as DuoYouGamesBean.Data.
            return 2;
        }

        @Override
        public String name() {
            // name and title both return the title field.
            return title;
        }
    }
}
