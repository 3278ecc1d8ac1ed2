/*
 * Upload settings for OSS. The bucket and endpoint name the target. The object-name prefix is
 * joined to each file name. The nested temporary credentials (key id, secret, security token and
 * expiration) authorize the upload until they expire.
 */
package com.quavovio.monitor.bean;

/**
 * OSS 上传配置：bucket、endpoint、对象名前缀和 STS 临时凭证
 */
public class OSSConfigure extends BaseResponseBean {
    private OssTockenBean data;

    public OssTockenBean getData() {
        return data;
    }

    public static class OssTockenBean {
        private String bucketName;
        private String endpoint;
        /**
         * Prepended as is to every object name, so it ends with "/".
         */
        private String objectNamePrefix;
        /**
         * Temporary STS credentials, usable until the time given by getExpiration().
         */
        private OssCredentials credentials;

        public String getBucketName() {
            return bucketName;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getObjectNamePrefix() {
            return objectNamePrefix;
        }

        public OssCredentials getCredentials() {
            return credentials;
        }

        public static class OssCredentials {
            private String accessKeyId;
            private String accessKeySecret;
            private String securityToken;
            private String expiration;          //过期时间 yyyy-MM-dd'T'HH:mm:ss UTC

            public String getAccessKeyId() {
                return accessKeyId;
            }

            public String getAccessKeySecret() {
                return accessKeySecret;
            }

            public String getSecurityToken() {
                return securityToken;
            }

            /**
             * Returned as the raw UTC string; parse it with the pattern in the field comment, in
             * UTC, before comparing it with the current time.
             */
            public String getExpiration() {
                return expiration;
            }
        }
    }
}
