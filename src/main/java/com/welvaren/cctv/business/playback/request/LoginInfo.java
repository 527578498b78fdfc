package com.welvaren.cctv.business.playback.request;

/**
 * Password and encryption flag; openStream installs the password as a secret key only when both
 * are set.
 */
public class LoginInfo {

    private boolean encrypted = false;
    private String password = null;
    
    public LoginInfo(boolean encrypt, String password) {
        this.encrypted = encrypt;
        this.password = password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
    
    public boolean isEncrypted() {
        return encrypted;
    }
    
    public String getPassword() {
        return password;
    }

}
