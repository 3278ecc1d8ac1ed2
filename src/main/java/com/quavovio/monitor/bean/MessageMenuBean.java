/*
 * Holds a response with a numeric code, a success flag and a nested data object. The nested object
 * carries the first task and system text, their timestamps as nullable Longs and two unread counts
 * as ints. Both objects are plain holders, and nothing here checks code against success or keeps
 * the counts non-negative.
 */
package com.quavovio.monitor.bean;

/**
 * 描述：消息首页实体类
 */

public class MessageMenuBean {

    private int code;
    private boolean success;
    private MessageMenuData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public MessageMenuData getData() {
        return data;
    }

    public void setData(MessageMenuData data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * MessageMenuBean, and plain Java code can only create it through an outer instance, as in
     * outer.new MessageMenuData().
     */
    public class MessageMenuData {

        private String firstTaskContent;
        private String firstSystemContent;
        /**
         * Boxed Longs stay null until set, and unboxing one into a primitive long throws
         * NullPointerException.
         */
        private Long taskDate;
        private Long systemDate;
        private int unreadTaskCount;
        private int unreadSystemCount;

        public int getUnreadTaskCount() {
            return unreadTaskCount;
        }

        public void setUnreadTaskCount(int unreadTaskCount) {
            this.unreadTaskCount = unreadTaskCount;
        }

        public int getUnreadSystemCount() {
            return unreadSystemCount;
        }

        public void setUnreadSystemCount(int unreadSystemCount) {
            this.unreadSystemCount = unreadSystemCount;
        }

        public String getFirstTaskContent() {
            return firstTaskContent;
        }

        public void setFirstTaskContent(String firstTaskContent) {
            this.firstTaskContent = firstTaskContent;
        }

        public Long getTaskDate() {
            return taskDate;
        }

        public void setTaskDate(Long taskDate) {
            this.taskDate = taskDate;
        }

        public String getFirstSystemContent() {
            return firstSystemContent;
        }

        public void setFirstSystemContent(String firstSystemContent) {
            this.firstSystemContent = firstSystemContent;
        }

        public Long getSystemDate() {
            return systemDate;
        }

        public void setSystemDate(Long systemDate) {
            this.systemDate = systemDate;
        }
    }


}
