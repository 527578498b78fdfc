/*
 * An immutable pair that EzvizSession builds on a successful login; the session later logs out
 * with this token.
 */
package com.welvaren.cctv.business.ezviz;

/**
 * The signed-in Ezviz account and the access token the cloud gave it.
 */
public class EzvizCredentials {
    private final String account;
    private final String accessToken;

    public EzvizCredentials(String account, String accessToken) {
        this.account = account;
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
