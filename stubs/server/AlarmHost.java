package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a device's HTTP alarm-host endpoint (PSIA), on a loopback address: a PUT to
 * /PSIA/Custom/Event/notification/httpHost/1 with the device's Basic credentials stores the
 * host (ipAddress or hostName) and port the device uploads alarms to; wrong credentials get 401.
 */
public class AlarmHost {
    private final HttpServer http;
    private final String user;
    private final String password;
    private String host = null;
    private int hostPort = -1;

    /** Listens on address:port, the device's address and HTTP port (port 80 needs root). */
    public AlarmHost(String address, int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/PSIA/Custom/Event/notification/httpHost/1", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        http.start();
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized int getHostPort() {
        return hostPort;
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        String body = PushServer.read(ex.getRequestBody());
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        int status;
        if (!"PUT".equals(ex.getRequestMethod())) {
            status = 405;
        } else if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
        } else {
            String address = field(body, "ipAddress");
            synchronized (this) {
                host = address != null ? address : field(body, "hostName");
                String port = field(body, "portNo");
                hostPort = port == null ? -1 : Integer.parseInt(port);
            }
            status = 200;
        }
        byte[] out = ("<ResponseStatus><statusCode>" + (status == 200 ? 1 : 4) + "</statusCode></ResponseStatus>").getBytes("UTF-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String field(String xml, String name) {
        // Unlike an XML parser, this finds only the first element written exactly as
        // <name>text</name>. An element with attributes, a namespace prefix or child elements is
        // missed and gives null, and entities in the text stay undecoded.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
