/*
 * Maps a batch of short videos. Each VideoData has a video address, HTML text, the author's avatar
 * and name, and a like count.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * A batch of random short videos.
 */
public class ShortVideoBean extends BaseResponseBean {

    private List<VideoData> data;

    public List<VideoData> getData() {
        return data;
    }

    public static class VideoData {

        private String vedioSrc;     //视频地址
        /**
         * Must be rendered as HTML, not shown as plain text, or the tags appear on screen.
         */
        private String vedioContent; //文案，HTML
        private String avatar;       //作者头像
        /**
         * Text, not a number, so formats such as a shortened count stay as sent.
         */
        private String vedioLike;    //点赞数，原样显示
        private String name;         //作者名

        public String getVedioSrc() {
            return vedioSrc;
        }

        public String getVedioContent() {
            return vedioContent;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVedioLike() {
            return vedioLike;
        }

        public String getName() {
            return name;
        }
    }
}
