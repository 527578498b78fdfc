package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the push server's XMPP port, 127.0.0.1:7301 (no served package takes the app's non-SASL login):
 * a small XMPP server for the app's Smack client. It answers the client's stream with features that require
 * STARTTLS, goes on over TLS with a key pair and self-signed certificate that the JDK's keytool makes into a
 * temporary keystore when the stand-in starts, then offers non-SASL login (jabber:iq:auth): the fields on get,
 * and on set the result for a device id that the push server registered with type 1, error 401 for any other.
 * A roster get is answered empty; presence is taken and ignored; the client's end of stream is answered with
 * the server's and the connection closed. {@link #push} sends an alarm as the notification IQ (namespace
 * androidpn:iq:notification, with id, message and ext) to each device logged in at that moment.
 */
class XmppServer {
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static final Pattern ATTRIBUTE = Pattern.compile("\\s(\\w+)=[\"']([^\"']*)[\"']");
    private final PushServer server;
    private final ServerSocket socket;
    private final KeyStore keys;
    private final List<Session> loggedIn = new CopyOnWriteArrayList<Session>();
    private int pushed;

    /** One client connection; its writer is shared by the connection's thread and {@link #push}. */
    private static class Session {
        Writer out;

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }
    }

    XmppServer(PushServer server) throws IOException {
        this.server = server;
        try {
            keys = selfSigned();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        socket = new ServerSocket(PushServer.PORT + 1, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread session = new Thread(new Runnable() {
                            public void run() {
                                serve(client);
                            }
                        }, "xmpp-stand-in-session");
                        session.setDaemon(true);
                        session.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "xmpp-stand-in");
        t.setDaemon(true);
        t.start();
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    /** Sends one notification IQ to each logged-in device; answers how many it reached. */
    synchronized int push(String message, String ext) {
        pushed++;
        String iq = "<iq type=\"set\" id=\"push-" + pushed + "\"><notification xmlns=\"androidpn:iq:notification\"><id>"
                + pushed + "</id><message>" + escape(message) + "</message><ext>" + escape(ext) + "</ext></notification></iq>";
        int reached = 0;
        for (Session s : loggedIn) {
            try {
                s.send(iq);
                reached++;
            } catch (IOException e) {
                loggedIn.remove(s);
            }
        }
        return reached;
    }

    private static KeyStore selfSigned() throws IOException, GeneralSecurityException {
        File file = File.createTempFile("xmpp-stand-in", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(STORE_PASSWORD),
                "-alias", "xmpp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1")
                .redirectErrorStream(true).start();
        String output = PushServer.read(keytool.getInputStream());
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(file);
        try {
            store.load(in, STORE_PASSWORD);
        } finally {
            in.close();
            file.delete();
        }
        return store;
    }

    private void serve(Socket connection) {
        Session session = new Session();
        try {
            Reader in = open(connection, session);
            for (String element; (element = next(in)) != null; ) {
                if (element.startsWith("<stream:stream")) {
                    session.send("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
                            + Integer.toHexString(System.identityHashCode(session)) + "\" from=\"127.0.0.1\" version=\"1.0\"><stream:features>"
                            + (connection instanceof SSLSocket ? "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
                            : "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>") + "</stream:features>");
                } else if (element.startsWith("<starttls")) {
                    session.send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                    connection = secure(connection);
                    in = open(connection, session);
                } else if (element.startsWith("</stream:stream")) {
                    session.send("</stream:stream>");
                    break;
                } else if (element.startsWith("<iq") && connection instanceof SSLSocket) {
                    answer(session, element);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            loggedIn.remove(session);
            try {
                connection.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** The server's side of TLS, from the providers installed at that moment (Robolectric's, under a test). */
    private Socket secure(Socket connection) throws IOException {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(connection,
                    connection.getInetAddress().getHostAddress(), connection.getPort(), true);
            secure.setUseClientMode(false);
            secure.startHandshake();
            return secure;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Reader open(Socket connection, Session session) throws IOException {
        session.out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
    }

    private void answer(Session session, String iq) throws IOException {
        String id = attribute(iq, "id");
        String type = attribute(iq, "type");
        if (iq.contains("jabber:iq:auth") && "get".equals(type)) {
            session.send("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\"><username>"
                    + escape(child(iq, "username")) + "</username><password/><resource/></query></iq>");
        } else if (iq.contains("jabber:iq:auth") && "set".equals(type)) {
            String user = child(iq, "username");
            // Unlike a jabber:iq:auth server, which verifies the password or digest, this checks
            // only the user name. Any password, or none, logs in a device id registered with type
            // 1, and the resource is ignored.
            if (server.isXmppDevice(user)) {
                loggedIn.add(session);
                server.loggedIn(user);
                session.send("<iq type=\"result\" id=\"" + id + "\"/>");
            } else {
                session.send("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
                        + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
            }
        } else if (iq.contains("jabber:iq:roster") && "get".equals(type)) {
            session.send("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
        }
    }

    /**
     * The next element of the stream: the stream's own start or end tag, or a whole top-level element; null at
     * the end of input. Whitespace between elements (Smack's keep-alive) and XML declarations are skipped.
     */
    private static String next(Reader in) throws IOException {
        // Unlike an XML stream parser, this tracks only tag nesting. A comment or CDATA section
        // inside an element counts as an opening tag and throws the depth off. A processing
        // instruction anywhere is dropped, and text outside an element is lost.
        StringBuilder element = new StringBuilder();
        int depth = 0;
        for (int c; (c = in.read()) != -1; ) {
            if (c != '<') {
                if (depth > 0) {
                    element.append((char) c);
                }
                continue;
            }
            StringBuilder tag = new StringBuilder("<");
            for (char quote = 0; (c = in.read()) != -1; ) {
                tag.append((char) c);
                if (quote != 0) {
                    quote = c == quote ? 0 : quote;
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            if (c == -1) {
                return null;
            }
            String text = tag.toString();
            if (text.startsWith("<?")) {
                continue;
            }
            if (text.startsWith("<stream:stream") || text.startsWith("</stream:stream")) {
                return text;
            }
            element.append(text);
            depth += text.startsWith("</") ? -1 : text.endsWith("/>") ? 0 : 1;
            if (depth == 0) {
                return element.toString();
            }
        }
        return null;
    }

    private static String attribute(String element, String name) {
        // Unlike XML attribute parsing, values are not entity-decoded, names must be word
        // characters, and a value holding either quote character is not matched.
        Matcher m = ATTRIBUTE.matcher(element.substring(0, element.indexOf('>')));
        while (m.find()) {
            if (m.group(1).equals(name)) {
                return m.group(2);
            }
        }
        return null;
    }

    private static String child(String element, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(element);
        // Only the five named entities are decoded, unlike XML, which also turns numeric
        // references such as &#38; into characters. A missing element gives the empty string, not
        // null.
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : "";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
