package cn.evvonex.bean;

import java.util.Map;

/**
 * The user's account in a DuoYou game, received as a sticky RxBus event.
 */
public class DuoYouGameAccountInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Awards already received, keyed by rule id in decimal text.
         */
        private Map<String, String> my_awards;

        public Map<String, String> getMy_awards() {
            return my_awards;
        }
    }
}
