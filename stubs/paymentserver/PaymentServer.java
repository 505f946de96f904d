// Stand-in for the payment server (a billing service that this project can't have): a small HTTP
// server on this machine, started by tests and examples only; point the code at it with the system
// property xdg.api.baseUrl set to baseUrl(). Each posted order gets a new trade number, a pay URL
// for the Alipay and WeChat QR channels, a polling time and an expiry time. Orders stay unpaid, no
// order or status query fails and no user has refunds unless a test's own call says otherwise.
package paymentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentServer {

    private static final int POLLING_TIME_SECONDS = 1;
    private static final long ORDER_LIFETIME_MILLIS = 3 * 60 * 1000;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> statuses = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> refunds = new ConcurrentHashMap<>();
    private volatile JsonObject nextOrderError;
    private volatile boolean failNextStatusQuery;

    public PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/payment/scan-qrcode/orders", this::handleOrders);
        server.createContext("/payment/scan-qrcode/order-status", this::handleOrderStatus);
        server.createContext("/payment/refunds", this::handleRefunds);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * For tests: the body that created the order.
     */
    public JsonObject order(String tradeNo) {
        return orders.get(tradeNo);
    }

    /**
     * For tests: "paid", "failed" or "cancelled".
     */
    public void setOrderStatus(String tradeNo, String status) {
        statuses.put(tradeNo, status);
    }

    /**
     * For tests: the next order is refused with this code, and title and content as its data.
     */
    public void refuseNextOrder(int code, String msg, String title, String content) {
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("content", content);
        JsonObject error = errorBody(code, msg);
        error.add("data", data);
        nextOrderError = error;
    }

    /**
     * For tests: the next order-status query gets a server error.
     */
    public void failNextStatusQuery() {
        failNextStatusQuery = true;
    }

    /**
     * For tests: whether that error is still to be sent.
     */
    public boolean statusQueryFailurePending() {
        return failNextStatusQuery;
    }

    /**
     * For tests: a refund of the user.
     */
    public void addRefund(String userId, String currency, String refundAmount) {
        JsonObject refund = new JsonObject();
        refund.addProperty("currency", currency);
        refund.addProperty("refundAmount", refundAmount);
        refunds.computeIfAbsent(userId, id -> new JsonArray()).add(refund);
    }

    private void handleOrders(HttpExchange exchange) throws IOException {
        JsonObject order = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject error = nextOrderError;
        nextOrderError = null;
        if (error != null) {
            send(exchange, 400, error);
            return;
        }
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        orders.put(tradeNo, order);
        statuses.put(tradeNo, "unpaid");
        JsonObject result = new JsonObject();
        result.addProperty("tradeNo", tradeNo);
        String channel = order.get("subChannelCode").getAsString();
        if (channel.equals("alipay_qr") || channel.equals("wx_pub_qr")) {
            result.addProperty("payUrl", baseUrl() + "pay/" + channel + "/" + tradeNo);
        }
        result.addProperty("paymentEnvCode", 0);
        result.addProperty("pollingTime", POLLING_TIME_SECONDS);
        result.addProperty("timeExpire", System.currentTimeMillis() + ORDER_LIFETIME_MILLIS);
        send(exchange, 200, result);
    }

    private void handleOrderStatus(HttpExchange exchange) throws IOException {
        if (failNextStatusQuery) {
            failNextStatusQuery = false;
            send(exchange, 500, errorBody(500, "server error"));
            return;
        }
        String status = statuses.get(query(exchange, "tradeNo"));
        if (status == null) {
            send(exchange, 404, errorBody(404, "order not found"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        send(exchange, 200, result);
    }

    private void handleRefunds(HttpExchange exchange) throws IOException {
        JsonObject result = new JsonObject();
        result.add("refundDetailsList", refunds.getOrDefault(query(exchange, "userId"), new JsonArray()));
        result.add("skuPriceMap", new JsonObject());
        send(exchange, 200, result);
    }

    private static String query(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static JsonObject errorBody(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        error.addProperty("detail", "[" + code + "] " + msg);
        return error;
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
