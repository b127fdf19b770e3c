/*
 * Stand-in for the document server, which can't be had here. It is no part of the app: a small
 * HTTP server on 127.0.0.1 that answers every act DocumentApi sends, at the paths ReaderApp names,
 * from its own small data (two documents and a font list) and the annotations posted to it, kept
 * per document code, page and uuid. The tests and the start command run it: start() binds a free
 * port, and the app's "base_url" setting is pointed at getBaseUrl().
 */
package com.bravizo.docserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocServer {

    /** A document: its headings, each with the paragraphs under it. */
    static class Doc {
        final String id, code, name;
        final String[][] sections;

        Doc(String id, String code, String name, String[]... sections) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.sections = sections;
        }
    }

    static final Doc[] DOCS = {
            new Doc("101", "D1001", "示例文档",
                    new String[]{"第一章 开始", "这是第一段文字。", "这是第二段文字。"},
                    new String[]{"第二章 继续", "第三段讲述后续内容。"}),
            new Doc("102", "D1002", "第二份文档",
                    new String[]{"简介", "只有一段。"}),
    };

    static final String[][] FONTS = {{"song", "宋体"}, {"kai", "楷体"}};

    /** Annotations by "pcode/page/uuid", each {uuid, page, content}. */
    private final Map<String, JsonObject> annotations = new LinkedHashMap<>();
    private HttpServer server;

    public DocServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The annotations held for a document page, in the order they were added. */
    public synchronized List<JsonObject> annotationsOf(String pcode, String page) {
        List<JsonObject> list = new ArrayList<>();
        String prefix = pcode + "/" + page + "/";
        for (Map.Entry<String, JsonObject> entry : annotations.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = type != null && type.contains("json") ? jsonParams(body) : formParams(body);
        String path = exchange.getRequestURI().getPath();
        String act = params.containsKey("act") ? params.get("act") : params.getOrDefault("action", "");
        String reply;
        synchronized (this) {
            reply = answer(path + "#" + act, params);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String route, Map<String, String> params) {
        switch (route) {
            case "/doc/api#get_doc_info":
                return docInfo(find(params.get("p_code")));
            case "/doc/api#check_file": {
                Doc doc = findById(params.get("id"));
                return reply(doc != null, doc != null ? "ok" : "no such file", fields("id", params.get("id"), "exist", doc != null ? "1" : "0"));
            }
            case "/doc/state#get_doc_state": {
                Doc doc = find(params.get("p_code"));
                return doc == null ? reply(false, "no such document", null)
                        : reply(true, "ok", fields("p_id", doc.id, "p_code", doc.code, "annotation_count", "" + countOf(doc.code)));
            }
            case "/doc/state#create_share_url": {
                Doc doc = findById(params.get("p_id"));
                return doc == null ? reply(false, "no such document", null)
                        : reply(true, "ok", fields("url", getBaseUrl() + "/share/" + doc.id));
            }
            case "/read#read_search":
                return search(find(params.get("code")), params.get("q"));
            case "/read#download": {
                Doc doc = find(params.get("pcode"));
                return doc == null ? reply(false, "no such document", null)
                        : reply(true, "ok", fields("p_code", doc.code, "p_name", doc.name, "text", String.join("\n", paragraphs(doc))));
            }
            case "/font/list#font_list": {
                JsonArray fonts = new JsonArray();
                for (String[] font : FONTS) {
                    fonts.add(fields("style", font[0], "name", font[1]));
                }
                return reply(true, "ok", fonts);
            }
            case "/annotation#get":
            case "/annotation#add":
            case "/annotation#update":
            case "/annotation#delete":
                return annotation(params.get("action"), params);
            default:
                return null;
        }
    }

    private String annotation(String action, Map<String, String> params) {
        String pcode = params.get("pcode"), page = params.get("page");
        if (find(pcode) == null || page == null) {
            return reply(false, "no such document page", null);
        }
        if (action.equals("get")) {
            JsonArray data = new JsonArray();
            annotationsOf(pcode, page).forEach(data::add);
            return reply(true, "ok", data);
        }
        String uuid = params.get("uuid");
        String key = pcode + "/" + page + "/" + uuid;
        JsonObject content;
        try {
            content = JsonParser.parseString(params.getOrDefault("content", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(false, "content is not a JSON object", null);
        }
        if (uuid == null || (!action.equals("add") && !annotations.containsKey(key))) {
            return reply(false, "no such annotation", null);
        }
        if (action.equals("delete")) {
            annotations.remove(key);
        } else {
            JsonObject entry = fields("uuid", uuid, "page", page, "content", content.toString());
            annotations.put(key, entry);
        }
        return reply(true, "ok", null);
    }

    private int countOf(String pcode) {
        int count = 0;
        for (String key : annotations.keySet()) {
            count += key.startsWith(pcode + "/") ? 1 : 0;
        }
        return count;
    }

    /** The time in seconds of the newest annotation of a document, 0 when it has none. */
    private long annotateTime(String pcode) {
        long newest = 0;
        for (Map.Entry<String, JsonObject> entry : annotations.entrySet()) {
            if (entry.getKey().startsWith(pcode + "/")) {
                JsonElement lmt = JsonParser.parseString(entry.getValue().get("content").getAsString()).getAsJsonObject().get("lmt");
                newest = Math.max(newest, lmt == null ? 0 : lmt.getAsLong());
            }
        }
        return newest / 1000;
    }

    private String docInfo(Doc doc) {
        if (doc == null) {
            return "<doc><p_exist>0</p_exist></doc>";
        }
        StringBuilder xml = new StringBuilder("<doc>");
        element(xml, "p_id", doc.id);
        element(xml, "p_code", doc.code);
        element(xml, "p_name", doc.name);
        element(xml, "p_state", "1");
        element(xml, "p_exist", "1");
        element(xml, "p_struct_if", "1");
        element(xml, "p_pagecount", "1");
        element(xml, "p_doc_format", "txt");
        element(xml, "p_converted", "1");
        element(xml, "annotate_time", "" + annotateTime(doc.code));
        xml.append("<p_struct>");
        int n = 0;
        for (int i = 0; i < doc.sections.length; i++) {
            xml.append("<h n=\"").append(i + 1).append("\">").append(escape(doc.sections[i][0])).append("</h>");
            for (int j = 1; j < doc.sections[i].length; j++) {
                xml.append("<p n=\"").append(++n).append("\">");
                element(xml, "h", doc.sections[i][0]);
                element(xml, "p", doc.sections[i][j]);
                xml.append("</p>");
            }
        }
        return xml.append("</p_struct></doc>").toString();
    }

    private String search(Doc doc, String query) {
        if (doc == null || query == null || query.isEmpty()) {
            return reply(false, "no such document or empty query", null);
        }
        JsonArray hits = new JsonArray();
        List<String> paragraphs = paragraphs(doc);
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).contains(query)) {
                hits.add(fields("n", "" + (i + 1), "text", paragraphs.get(i)));
            }
        }
        return reply(true, "ok", hits);
    }

    private static List<String> paragraphs(Doc doc) {
        List<String> list = new ArrayList<>();
        for (String[] section : doc.sections) {
            for (int j = 1; j < section.length; j++) {
                list.add(section[j]);
            }
        }
        return list;
    }

    private static Doc find(String code) {
        for (Doc doc : DOCS) {
            if (doc.code.equals(code)) {
                return doc;
            }
        }
        return null;
    }

    private static Doc findById(String id) {
        for (Doc doc : DOCS) {
            if (doc.id.equals(id)) {
                return doc;
            }
        }
        return null;
    }

    private static String reply(boolean ok, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", ok ? 1 : 0);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return new Gson().toJson(reply);
    }

    private static JsonObject fields(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> jsonParams(String body) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }

    private static Map<String, String> formParams(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
