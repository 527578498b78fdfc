package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push server, on 127.0.0.1:PORT, the address the app ships in
 * src/main/res/values/cloud_settings.xml (for tests and runs: main starts one).
 * /mobileService/queryServerInfo.do answers with its own address as the push server; /client_api.do
 * registers (type 1: XMPP, answers "0,deviceId,host:port" of the XMPP stand-in; type 4: GCM token,
 * answers "1") and logs out a registered device id or token ("1"; one it does not know: "101");
 * a request without user name, token or device id answers "100". POST /push with the form fields message
 * and ext sends that alarm to each phone logged in on the XMPP port ({@link XmppServer}, which logs in the
 * device ids registered with type 1) and answers how many it reached; {@link #push} does the same for tests.
 */
public class PushServer {
    public static final int PORT = 7300;
    private final HttpServer http;
    private final XmppServer xmpp;
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    private final Set<String> registered = new HashSet<String>();
    private final Set<String> xmppDevices = new HashSet<String>();

    public static void main(String[] args) throws IOException {
        new PushServer();
        System.out.println("push server stand-in on 127.0.0.1:" + PORT);
    }

    public PushServer() throws IOException {
        xmpp = new XmppServer(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getXmppPort() {
        return xmpp.getPort();
    }

    /** Sends an alarm (the notification IQ) to each phone logged in over XMPP; answers how many it reached. */
    public int push(String message, String ext) {
        return xmpp.push(message, ext);
    }

    /** Whether the XMPP login name is a device id registered with type 1 (XMPP names are case-insensitive). */
    synchronized boolean isXmppDevice(String user) {
        return xmppDevices.contains(user.toLowerCase());
    }

    void loggedIn(String user) {
        Map<String, String> login = new HashMap<String, String>();
        login.put("path", "xmpp");
        login.put("login", user);
        record(login);
    }

    /** Each request so far: its form fields (or "body"), plus "path". */
    public synchronized List<Map<String, String>> getRequests() {
        return new ArrayList<Map<String, String>>(requests);
    }

    public void stop() throws IOException {
        http.stop(0);
        xmpp.stop();
    }

    private void answer(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> req = new HashMap<String, String>();
        req.put("path", path);
        String reply;
        if (path.equals("/mobileService/queryServerInfo.do")) {
            req.put("body", body);
            reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><ip>127.0.0.1</ip><port>" + getPort()
                    + "</port></response>";
        } else if (path.equals("/client_api.do")) {
            form(body, req);
            String user = req.get("username");
            boolean xmppType = "1".equals(req.get("type"));
            String id = "register".equals(req.get("action")) ? (xmppType ? "dev-" + user : req.get("token")) : req.get("deviceid");
            if (user == null || user.isEmpty() || id == null || id.isEmpty()) {
                reply = "100";
            } else if ("register".equals(req.get("action"))) {
                synchronized (this) {
                    registered.add(id);
                    if (xmppType) {
                        xmppDevices.add(id.toLowerCase());
                    }
                }
                reply = xmppType ? "0," + id + ",127.0.0.1:" + getXmppPort() : "1";
            } else {
                synchronized (this) {
                    xmppDevices.remove(id.toLowerCase());
                    reply = registered.remove(id) ? "1" : "101";
                }
            }
        } else if (path.equals("/push")) {
            form(body, req);
            reply = String.valueOf(push(req.get("message"), req.get("ext")));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        record(req);
        byte[] out = reply.getBytes("UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void form(String body, Map<String, String> req) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // Unlike standard form decoding, only the value is URL-decoded, not the field
                // name, and a pair without a name before its '=' is dropped.
                req.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private synchronized void record(Map<String, String> req) {
        requests.add(req);
        System.out.println("push server stand-in: " + req);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        return data.toString("UTF-8");
    }
}
