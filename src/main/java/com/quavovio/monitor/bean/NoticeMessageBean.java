/*
 * Message list response: each NoticeData carries a read status, title, body, push time and an
 * extras JSON string, from which a task id can be read.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 描述：消息列表实体类
 */
public class NoticeMessageBean extends BaseResponseBean {
    private List<NoticeData> data;

    public List<NoticeData> getData() {
        return data;
    }

    public static class NoticeData {
        private String id;
        private int status;                 //0:未读
        private String title;
        private String content;
        /**
         * Boxed Long, so it may be null; check before unboxing.
         */
        private Long pushTime;              //推送时间，毫秒
        private String extras;              //JSON 文本，任务消息带 taskId

        public String getId() {
            return id;
        }

        /**
         * Only 0 is documented, meaning unread; other values are not told apart here.
         */
        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Long getPushTime() {
            return pushTime;
        }

        public String getExtras() {
            return extras;
        }
    }
}
