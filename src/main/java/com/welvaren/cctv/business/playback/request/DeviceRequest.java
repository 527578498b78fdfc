/*
 * Mutable holder of device connection settings on top of the password and encryption flag from
 * LoginInfo. Every setter stores its value as given, with no checks, and each getter returns the
 * stored value. Unset ints read as -1 except count, which reads 0; unset strings read as null
 * except username, which starts as admin.
 */
package com.welvaren.cctv.business.playback.request;

public class DeviceRequest extends LoginInfo {

    private int type = -1;
    private String name = null;
    private String host = null;
    /**
     * Only stored and returned here; unrelated to the native player port kept by AbstractPlayer.
     */
    private int port = -1;
    private String user = null;
    private int channel = -1;
    private int stream = -1;
    private String serial = null;
    private int mode = -1;
    private int timeout = -1;
    /**
     * Starts false until setUseTcp is called.
     */
    private boolean useTcp = false;
    private int quality = -1;
    /**
     * Starts at 0, unlike the other ints, which start at -1.
     */
    private int count = 0;
    private String address = null;
    private String token = null;
    /**
     * Starts as admin, while user starts null; the two are set and read separately.
     */
    private String username = "admin";
    private int protocol = -1;
    private String path = null;
    
    /**
     * Sets only the password and flag; an encrypted request with a null password gets no key in
     * openStream.
     */
    public DeviceRequest(boolean encrypt, String password) {
        super(encrypt, password);
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public void setUseTcp(boolean use) {
        useTcp = use;
    }
    
    public int getType() {
        return type;
    }
    
    public void setChannel(int channel) {
        this.channel = channel;
    }
    
    public void setHost(String host) {
        this.host = host;
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setStream(int stream) {
        this.stream = stream;
    }
    
    public void setUser(String user) {
        this.user = user;
    }
    
    public String getHost() {
        return host;
    }
    
    public int getPort() {
        return port;
    }
    
    public void setSerial(String serial) {
        this.serial = serial;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setPath(String path) {
        this.path = path;
    }
    
    public String getUser() {
        return user;
    }
    
    public int getChannel() {
        return channel;
    }
    
    public int getStream() {
        return stream;
    }
    
    public String getSerial() {
        return serial;
    }
    
    public int getMode() {
        return mode;
    }
    
    public int getTimeout() {
        return timeout;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getPath() {
        return path;
    }

    public int getProtocol() {
        return protocol;
    }
}
