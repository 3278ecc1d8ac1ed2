/*
 * Credential provider for the OSS SDK, built from four strings supplied by its caller. It keeps
 * the strings unchanged and packs them into a federation token whenever the SDK asks.
 */
package com.quavovio.monitor.api;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * OSS临时凭证：由服务端下发的STS凭证构造，过期前一直返回同一组凭证，不再向服务端请求
 */
public class StsGetter extends OSSFederationCredentialProvider {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public StsGetter(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    /**
     * Builds a new token object on each call, from the four stored strings.
     */
    @Override
    public OSSFederationToken getFederationToken() {
        // expiration为GMT格式，如"2018-06-01T08:00:00Z"
        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
    }
}
