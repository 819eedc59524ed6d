package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * Client configuration: service contacts and the newest Android release.
 */
public class VersionBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String  kefu_qq;                  //客服QQ
        private String  kefu_wechat;              //客服微信
        /**
         * Version code as decimal text, for example "25". It is also used as the file name of the
         * downloaded apk.
         */
        private String  android_version_code;
        private String  android_apk_download_url;
        private boolean android_is_forcibly;      //是否强制更新

        public String getKefu_qq() {
            return kefu_qq;
        }

        public String getKefu_wechat() {
            return kefu_wechat;
        }

        public String getAndroid_version_code() {
            return android_version_code;
        }

        public String getAndroid_apk_download_url() {
            return android_apk_download_url;
        }

        public boolean isAndroid_is_forcibly() {
            return android_is_forcibly;
        }
    }
}
