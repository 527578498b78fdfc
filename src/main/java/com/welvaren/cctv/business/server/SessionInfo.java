/*
 * The constructor sets the connection fields for good, while the stream fields start at defaults.
 * No setters exist, so codec stays H264 and the status, offset, length and size fields stay 0.
 */
package com.welvaren.cctv.business.server;

/**
 * A streaming-server session for playback: session id (serial), account (user), server host,
 * port and path, the ticket (token), codec and the stream's status, offset, length and size.
 */
public class SessionInfo {
    private final String serial;
    private final String user;
    private final String host;
    private final String path;
    private final int port;
    private final String token;
    private String codec = "H264";
    private int status = 0;
    private int offset = 0;
    private int length = 0;
    private int width = 0;
    private int height = 0;

    /**
     * Port comes before path in the arguments, unlike the field order; ConnectionManager passes an
     * empty path.
     */
    public SessionInfo(String serial, String user, String host, int port, String path, String token) {
        this.serial = serial;
        this.user = user;
        this.host = host;
        this.port = port;
        this.path = path;
        this.token = token;
    }

    public String getSerial() {
        return serial;
    }

    public String getUser() {
        return user;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public String getCodec() {
        return codec;
    }

    public int getStatus() {
        return status;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
