/*
 * Stands in for the app's gateway server (https://www.server.example: POST /gateway and
 * POST /web/file/uploadImgs), which can't be had. A small working server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port: app.init registers a terminal and
 * hands it its keys, token.create issues tokens, every other request's signature and token are
 * checked before its service (AccountServices, CatalogServices, TradeServices) does the work on
 * the Store; replies are signed with the server's own RSA key pair made at start. Uploaded files
 * are kept and served back by GET.
 */
package com.velvalix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {

    /** The AES key string of the app's ApiService, which app.init's payloads are encrypted with. */
    private static final String AES_KEY = "YOUR_AES_KEY_016";

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair = newKeyPair();
    private final Store store = new Store();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;
    private volatile long tokenExpireSeconds = 7200;

    /** Makes the server and starts it on a free port of 127.0.0.1. */
    public static GatewayServer start() throws IOException {
        GatewayServer server = new GatewayServer();
        server.http.start();
        return server;
    }

    private GatewayServer() throws IOException {
        AccountServices.register(services);
        CatalogServices.register(services);
        TradeServices.register(services);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/gateway", this::gateway);
        http.createContext("/web/file/uploadImgs", this::upload);
        http.createContext("/files/", this::download);
    }

    /** "http://127.0.0.1:port", the value of the app's server.url setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Base64 of the X.509 public key that checks the replies, the app's server.public.key setting. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public Store store() {
        return store;
    }

    /** The last SMS code made for the phone and type (1 register/phone, 2 reset, 3 login), or null. */
    public String smsCode(String phone, int type) {
        synchronized (store) {
            JsonObject row = AccountServices.smsRow(store, phone, type);
            return row == null ? null : row.get("code").getAsString();
        }
    }

    /** The lifetime in seconds of the tokens issued from now on (7200 at start). */
    public void setTokenExpireSeconds(long seconds) {
        tokenExpireSeconds = seconds;
    }

    /** Lets every token issued so far expire now. */
    public void expireTokens() {
        synchronized (store) {
            for (JsonObject token : store.table("tokens")) {
                token.addProperty("expireAt", System.currentTimeMillis());
            }
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void gateway(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JsonElement data;
            synchronized (store) {
                data = handle(form);
            }
            reply = signed("0", "成功", data.toString());
        } catch (ServiceError e) {
            reply = new JsonObject();
            reply.addProperty("code", String.valueOf(e.code));
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new JsonObject();
            reply.addProperty("code", "2");
            reply.addProperty("msg", "服务器内部错误:" + e);
        }
        sendJson(exchange, reply);
    }

    private JsonElement handle(Map<String, String> form) throws ServiceError {
        String service = form.get("service");
        JsonObject content = contentOf(form.get("content"));
        if ("app.init".equals(service)) {
            return initTerminal(content);
        }
        String appId = form.get("appId");
        JsonObject terminal = store.find("terminals", "appId", appId);
        if (terminal == null) {
            throw new ServiceError("终端未注册");
        }
        if (!verify(form, terminal.get("publicKey").getAsString())) {
            throw new ServiceError("请求签名校验失败");
        }
        if ("token.create".equals(service)) {
            return createToken(content);
        }
        JsonObject token = store.find("tokens", "token", form.get("token"));
        if (form.get("token") == null || token == null || !token.get("appId").getAsString().equals(appId)) {
            throw new ServiceError(1, "访问令牌无效，请重试");
        }
        if (token.get("expireAt").getAsLong() <= System.currentTimeMillis()) {
            throw new ServiceError(1, "访问令牌已过期，请重试");
        }
        Service handler = services.get(service);
        if (handler == null) {
            throw new ServiceError("未知的服务:" + service);
        }
        JsonElement data = handler.handle(content, store);
        return data == null ? new JsonObject() : data;
    }

    /** app.init: decrypts the terminal info, registers the terminal and returns its new keys, encrypted. */
    private JsonElement initTerminal(JsonObject content) throws ServiceError {
        JsonObject info;
        try {
            byte[] encrypted = Base64.getMimeDecoder().decode(Store.textOf(content, "encryptedInfo"));
            info = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, encrypted), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new ServiceError("终端信息解密失败");
        }
        KeyPair keys = newKeyPair();
        JsonObject terminal = new JsonObject();
        terminal.addProperty("appId", randomHex(8));
        terminal.addProperty("secret", randomHex(16));
        terminal.addProperty("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        terminal.add("terminalId", info.get("terminalId"));
        terminal.add("terminalType", info.get("terminalType"));
        store.table("terminals").add(terminal);

        JsonObject keyInfo = new JsonObject();
        keyInfo.addProperty("appid", terminal.get("appId").getAsString());
        keyInfo.addProperty("privateKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        keyInfo.addProperty("secret", terminal.get("secret").getAsString());
        JsonObject data = new JsonObject();
        try {
            data.addProperty("encryptedInfo", Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, keyInfo.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    /** token.create: checks the terminal's appId and secret and issues a token. */
    private JsonElement createToken(JsonObject content) throws ServiceError {
        JsonObject terminal = store.find("terminals", "appId", Store.textOf(content, "appId"));
        if (terminal == null || !terminal.get("secret").getAsString().equals(Store.textOf(content, "secret"))) {
            throw new ServiceError("appId或secret错误");
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", randomHex(16));
        token.addProperty("appId", terminal.get("appId").getAsString());
        token.addProperty("expireAt", System.currentTimeMillis() + tokenExpireSeconds * 1000);
        store.table("tokens").add(token);

        JsonObject data = new JsonObject();
        data.addProperty("token", token.get("token").getAsString());
        data.addProperty("expire", tokenExpireSeconds);
        return data;
    }

    private static JsonObject contentOf(String content) throws ServiceError {
        if (content == null || content.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(content).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ServiceError("请求内容格式错误");
        }
    }

    /** Checks the form's sign over the sorted k=v string of the other received fields. */
    private static boolean verify(Map<String, String> form, String publicKey) {
        String sign = form.get("sign");
        if (sign == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(joined(form).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The success envelope: every field a string, signed over code, data and msg. */
    private JsonObject signed(String code, String msg, String data) {
        Map<String, String> fields = new HashMap<>();
        fields.put("code", code);
        fields.put("msg", msg);
        fields.put("data", data);
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            reply.addProperty(e.getKey(), e.getValue());
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(joined(fields).getBytes(StandardCharsets.UTF_8));
            reply.addProperty("sign", Base64.getEncoder().encodeToString(signature.sign()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** The fields but sign, key-sorted, empty ones skipped, as key=value joined by '&'. */
    private static String joined(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getKey().isEmpty() || e.getKey().equals("sign") || e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject reply = new JsonObject();
        String[] part = type == null || !type.contains("boundary=") ? null
                : filePart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "myFile");
        if (part == null) {
            reply.addProperty("status", 0);
            reply.addProperty("info", "没有收到文件");
        } else {
            String fileName = part[0];
            String name = randomHex(8) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
            files.put(name, part[1].getBytes(StandardCharsets.ISO_8859_1));
            reply.addProperty("status", 1);
            reply.addProperty("info", "上传成功");
            reply.addProperty("data", url() + "/files/" + name);
        }
        sendJson(exchange, reply);
    }

    /** The file name and bytes (both as ISO-8859-1 text) of the multipart part of that name, or null. */
    private static String[] filePart(String body, String boundary, String name) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            if (!headers.contains("name=\"" + name + "\"")) {
                continue;
            }
            int from = headers.indexOf("filename=\"");
            String fileName = from < 0 ? "" : headers.substring(from + 10, headers.indexOf('"', from + 10));
            String bytes = part.substring(headersEnd + 4);
            return new String[] {fileName, bytes.endsWith("\r\n") ? bytes.substring(0, bytes.length() - 2) : bytes};
        }
        return null;
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = files.get(name);
        if (bytes == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * Sends the JSON with every non-ASCII character as a JSON unicode escape, so that the app reads
     * the same text whatever its JVM's default charset (HttpUtil.readStream decodes with it).
     */
    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        StringBuilder text = new StringBuilder();
        for (char c : reply.toString().toCharArray()) {
            text.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        send(exchange, 200, "application/json;charset=UTF-8", text.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] aes(int mode, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
        return cipher.doFinal(input);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
