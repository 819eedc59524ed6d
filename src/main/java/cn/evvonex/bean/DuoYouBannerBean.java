package cn.evvonex.bean;

import java.util.List;

/**
 * Home banner entries of the DuoYou platform. A click opens the entry's game by advert_id.
 */
public class DuoYouBannerBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private long   advert_id;
        private String title;
        private String img_url;   //banner图片

        public long getAdvert_id() {
            return advert_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
