/*
 * Stand-in for the vendor's server (https://vendor.example/callrecorder/), which can't be had here.
 * It serves faq.php from the FAQ document it holds and stores every feedback.php message it
 * receives. It speaks TLS with a certificate for vendor.example that the JDK's keytool makes at
 * each start. The app reaches it unchanged through the JVM's proxy settings,
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>: that port tunnels each CONNECT to the TLS
 * server. A client trusts the certificate through tls(), or with the trust store that main prints.
 * Run alone: java stubs/vendor/VendorServer.java [port]   (default 8080)
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VendorServer {
    public static final String FAQ = "<html><body><h2>Call Recorder FAQ</h2>"
            + "<p><b>Why is a call not recorded?</b> Check the recording mode and the audio source in settings.</p>"
            + "<p><b>Where are recordings kept?</b> New ones in the Inbox, kept ones in Saved.</p></body></html>";

    /** Each received feedback: name, email and message, form-decoded. */
    public final List<Map<String, String>> messages = new ArrayList<>();
    private static final String PASSWORD = "changeit";
    /** Made once per JVM by certify(): keytool takes a while. */
    private static File trustStore;
    private static SSLContext tls;
    private final HttpsServer server;
    private final ServerSocket proxy;

    public VendorServer(int port) throws Exception {
        certify();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.createContext("/callrecorder/faq.php", exchange ->
                answer(exchange, "{\"response\":\"1\",\"faq\":\"" + jsonEscape(FAQ) + "\"}"));
        server.createContext("/callrecorder/feedback.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (messages) {
                messages.add(form);
            }
            answer(exchange, "{\"response\":\"1\"}");
        });
    }

    /** The key and certificate for vendor.example, made with the JDK's keytool. */
    private static synchronized void certify() throws Exception {
        if (tls != null) {
            return;
        }
        trustStore = File.createTempFile("vendor", ".p12");
        trustStore.delete();
        trustStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", trustStore.getPath(), "-storepass", PASSWORD, "-alias", "vendor", "-keyalg", "RSA",
                "-dname", "CN=vendor.example", "-ext", "SAN=dns:vendor.example")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keys = KeyStore.getInstance(trustStore, PASSWORD.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        tls = context;
    }

    public VendorServer start() {
        server.start();
        Thread tunnels = new Thread(this::tunnel);
        tunnels.setDaemon(true);
        tunnels.start();
        return this;
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Trusts the stand-in's certificate. */
    public SSLContext tls() {
        return tls;
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Answers each CONNECT request with a tunnel to the TLS server, until stop closes the proxy. */
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                InputStream request = client.getInputStream();
                // the request's headers end with an empty line
                for (int last = 0, c = 0; last != 0x0d0a0d0a && c >= 0; last = last << 8 | c) {
                    c = request.read();
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(request, target.getOutputStream(), client, target);
                pipe(target.getInputStream(), client.getOutputStream(), client, target);
            } catch (IOException closed) {
                // stop closed the proxy, or a client went away
            }
        }
    }

    /** Copies one direction of a tunnel; when either side ends, both sockets close. */
    private static void pipe(InputStream in, OutputStream out, Socket client, Socket target) {
        Thread copy = new Thread(() -> {
            try (client; target) {
                in.transferTo(out);
            } catch (IOException ignored) {
                // the other direction closed the sockets
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String jsonEscape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        VendorServer server = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Vendor stand-in; start the app's JVM with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="
                + server.port() + " -Djavax.net.ssl.trustStore=" + trustStore
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
    }
}
