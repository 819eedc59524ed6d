/*
 * Holds one decoded response for a game list: a numeric status, a message and a list of Data
 * entries. The outer class and Data only copy values in and out of fields, with no checks, so null
 * strings and lists pass through unchanged. Each Data entry also implements BaseHomeMultiItemBean
 * and BaseFilterBean by answering from its own fields or from constants. Code that works only
 * through those interfaces therefore never touches the snake-case getters.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseHomeMultiItemBean;

import java.util.List;

public class DuoYouGamesBean {

    /**
     * Status that arrives with the response. Nothing here checks it, so a non-success value still
     * leaves whatever data was set.
     */
    private int           status_code;
    private String        message;
    /**
     * Null until set. getData hands back the same list object, so an absent list stays null rather
     * than becoming empty.
     */
    private List<Data> data;

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One game entry. Its interface methods read advert_id and title, while baseActivityId,
     * platformtype and getItemType return the same constants for every instance.
     */
    public static class Data implements BaseHomeMultiItemBean, BaseFilterBean {

        private long   advert_id;
        private String product_icon;
        private String product_introduction;
        private String package_name;
        private String package_url;
        private int    period;
        private String title;
        private int    line_status;
        private long   serve_start;
        private long   serve_end;
        private double price;
        private String price_desc;
        private double member_income;
        private String member_income_desc;
        /**
         * The min and max prices and their descriptions are kept as text, unlike the double price
         * and member_income, and nothing here parses or compares them.
         */
        private String min_price;
        private String min_price_desc;
        private String max_price;
        private String max_price_desc;
        private String isbn;
        private int    cid;
        private int    attending;             //是否参加了
        private int    account_count;  //账号数量


        /**
         * Kept apart from advert_id. basePlatformId reports advert_id, not this id.
         */
        private long id;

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

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_url(String package_url) {
            this.package_url = package_url;
        }

        public String getPackage_url() {
            return package_url;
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

        /**
         * This int overload widens into the long field, so setServe_start(1700000000) and
         * setServe_start(1700000000L) store the same value.
         */
        public void setServe_start(int serve_start) {
            this.serve_start = serve_start;
        }

        public long getServe_start() {
            return serve_start;
        }

        /**
         * Same int-to-long widening as setServe_start(int). The long overload appears further
         * down.
         */
        public void setServe_end(int serve_end) {
            this.serve_end = serve_end;
        }

        public long getServe_end() {
            return serve_end;
        }

        /**
         * The float overload widens into the double field, so setPrice(0.1f) stores
         * 0.10000000149011612, while the double overload stores 0.1 exactly.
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

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getCid() {
            return cid;
        }

        /**
         * The double overload stores the value exactly as passed.
         */
        public void setPrice(double price) {
            this.price = price;
        }

        public int getAttending() {
            return attending;
        }

        public void setAttending(int attending) {
            this.attending = attending;
        }

        public int getAccount_count() {
            return account_count;
        }

        public void setAccount_count(int account_count) {
            this.account_count = account_count;
        }

        public String getMin_price() {
            return min_price;
        }

        public void setMin_price(String min_price) {
            this.min_price = min_price;
        }

        public String getMin_price_desc() {
            return min_price_desc;
        }

        public void setMin_price_desc(String min_price_desc) {
            this.min_price_desc = min_price_desc;
        }

        public String getMax_price() {
            return max_price;
        }

        public void setMax_price(String max_price) {
            this.max_price = max_price;
        }

        public String getMax_price_desc() {
            return max_price_desc;
        }

        public void setMax_price_desc(String max_price_desc) {
            this.max_price_desc = max_price_desc;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The long overload. Together with setServe_start(int), either numeric form can fill the
         * field.
         */
        public void setServe_start(long serve_start) {
            this.serve_start = serve_start;
        }

        public void setServe_end(long serve_end) {
            this.serve_end = serve_end;
        }

        @Override
        public long basePlatformId ( ) {
            // The interface's platform id is advert_id, so two entries with equal advert_id but
            // different id report the same value.
            return advert_id;
        }

        @Override
        public int baseActivityId ( ) {
            // Always 0 for this type, since Data has no activity id field.
            return 0;
        }

        @Override
        public int  platformtype() {
            // Constant 1 for every game entry, whereas DuoYouParticipationRecordBean.Attend_list
            // returns its stored platformType.
            return 1;
        }


        @Override
        public int getItemType ( ) {
            // Fixed item type 2, the same for every instance and the same value Attend_list
            // returns.
            return 2;
        }

        @Override
        public String name() {
            // Returns the title field, or null if no title was set.
            return title;
        }
    }
}
