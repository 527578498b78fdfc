/*
 * Plain settings holder filled through setters; no constructor sets anything, so each field keeps
 * its default until set. Setters store values as given, without checks, and return nothing, so
 * calls cannot be chained.
 */
package com.welvaren.cctv.business.playback.request;

public class PlaybackConfig {

    private String id = null;
    private String url = null;
    private int speed = -1;
    private int width = -1;
    private String codec = null;
    private int bitrate = -1;
    private String ip = null;
    private int frameRate = -1;
    private String mac = null;
    private int channel = -1;
    private String label = null;
    /**
     * Starts at 1, while the other int fields start at -1.
     */
    private int scale = 1;
    
    public String getId() {
        return id;
    }
    
    public void setSpeed(int speed) {
        this.speed = speed;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
    
    public void setCodec(String codec) {
        this.codec = codec;
    }
    
    public void setFrameRate(int rate) {
        this.frameRate = rate;
    }
    
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
    
    public void setMac(String mac) {
        this.mac = mac;
    }
    
    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    

    /**
     * Declared after the setters above but initialized like the rest: -1 for the ints and null for
     * token until a setter runs.
     */
    private int port = -1;
    private String token = null;
    private int status = -1;
    private int offset = -1;
    private int length = -1;
    private int height = -1;

    public void setPort(int port) {
        this.port = port;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
