package cn.evvonex.bean;

import java.util.List;

/**
 * Detail of a DuoYou game: the advert (download and display data) and its rule sets, one tab
 * each.
 */
public class DuoYouGameDetailBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Advert                advert;
        private List<DuoYouRulesBean> rules;

        public Advert getAdvert() {
            return advert;
        }

        public List<DuoYouRulesBean> getRules() {
            return rules;
        }
    }

    public static class Advert {

        private String title;
        private String package_name;
        private String package_url;
        private String product_icon;
        private String package_size; //MB
        private double price;
        /**
         * End of the event, Unix time in seconds.
         */
        private long   serve_end;

        public String getTitle() {
            return title;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getPackage_url() {
            return package_url;
        }

        public String getProduct_icon() {
            return product_icon;
        }

        public String getPackage_size() {
            return package_size;
        }

        public double getPrice() {
            return price;
        }

        public long getServe_end() {
            return serve_end;
        }
    }
}
