/*
 * Maps the splash-screen ad reply: a list of entries, each with an image address and a link opened
 * on a click.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Splash-screen ads. Only the first entry is shown.
 */
public class OpenScreenAdBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String imgUrl;  //广告图片
        private String openUrl; //点击打开的链接

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOpenUrl() {
            return openUrl;
        }
    }
}
