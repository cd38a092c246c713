/*
 * Stand-in for the vendor's server (http://vendor.example/callrecorder/), which can't be had here.
 * It serves faq.php from the FAQ document it holds and stores every feedback.php message it
 * receives. The app reaches it unchanged through the JVM's proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Run alone: java stubs/vendor/VendorServer.java [port]   (default 8080)
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendorServer {
    public static final String FAQ = "<html><body><h2>Call Recorder FAQ</h2>"
            + "<p><b>Why is a call not recorded?</b> Check the recording mode and the audio source in settings.</p>"
            + "<p><b>Where are recordings kept?</b> New ones in the Inbox, kept ones in Saved.</p></body></html>";

    /** Each received feedback: name, email and message, form-decoded. */
    public final List<Map<String, String>> messages = new ArrayList<>();
    private final HttpServer server;

    public VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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

    public VendorServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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

    public static void main(String[] args) throws IOException {
        VendorServer server = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Vendor stand-in on 127.0.0.1:" + server.port());
    }
}
