/*
 * Stand-in for the licence server, for runs and tests on this machine: it always refuses.
 *
 * It listens on 127.0.0.1 at the path LicenseService posts to, reads the JSON body the app sends
 * (email, license_key, device_id, product_name) and always answers HTTP 200 with
 * {"success": false, "message": ...}. It never grants a licence.
 *
 * Point the app at it with the system property cyrivel.license.verifyUrl = verifyUrl().
 * Run alone: java -cp <android-all jar>:. LicenseServerStub [port]   (default port 8765)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseServerStub {
    private static final String PATH = "/api/cyrivel/licenses/verify-license.php";
    private static final String[] FIELDS = {"email", "license_key", "device_id", "product_name"};

    private final HttpServer server;

    private LicenseServerStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static LicenseServerStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, LicenseServerStub::handle);
        server.start();
        return new LicenseServerStub(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String verifyUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The refusal message for a request body. */
    static String refusal(String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            return "Requête invalide";
        }
        for (String field : FIELDS) {
            // isNull covers both a missing key and an explicit JSON null.
            if (json.isNull(field) || json.optString(field).isBlank()) return "Champ manquant : " + field;
        }
        return "Clé de licence inconnue : " + json.optString("license_key");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Always a refusal: success is never true.
            byte[] reply = ("{\"success\": false, \"message\": " + JSONObject.quote(refusal(body)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        LicenseServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(stub.verifyUrl());
    }
}
