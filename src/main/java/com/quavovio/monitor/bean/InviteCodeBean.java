/*
 * Response wrapper around one InviteCodeData holding the code and its expiry, both kept as
 * strings.
 */
package com.quavovio.monitor.bean;

/**
 * 我的邀请码，expireTime 是毫秒时间戳的文本
 */
public class InviteCodeBean extends BaseResponseBean {
    private InviteCodeData data;

    public InviteCodeData getData() {
        return data;
    }

    public static class InviteCodeData {
        private String invitationCode;
        private String expireTime;

        public String getInvitationCode() {
            return invitationCode;
        }

        public String getExpireTime() {
            return expireTime;
        }
    }
}
