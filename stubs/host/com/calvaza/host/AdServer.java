/*
 * Stand-in for the SDK's ad and tracking server (an ad service, not rebuilt): an HTTP server on
 * 127.0.0.1 that records each request's path and decoded "ref" JSON, and answers each path with
 * the status and body it was given (200 and an empty body when none was).
 */
package com.calvaza.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdServer {
  private final HttpServer server;
  private final Map<String, Integer> statuses = Collections.synchronizedMap(new HashMap<String, Integer>());
  private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<String, String>());
  /** The path of each request, in order. */
  public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
  /** The decoded "ref" JSON of each request, in order (null when it had none). */
  public final List<JSONObject> refs = Collections.synchronizedList(new ArrayList<JSONObject>());

  public AdServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        refs.add(ref(read(exchange.getRequestBody())));
        paths.add(path);
        Integer status = statuses.get(path);
        byte[] body = (bodies.containsKey(path) ? bodies.get(path) : "").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status == null ? 200 : status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    server.start();
  }

  /** The base URL, ending in "/", as Servers.urls takes it. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void answer(String path, int status, String body) {
    statuses.put(path, status);
    bodies.put(path, body);
  }

  public int count(String path) {
    return Collections.frequency(new ArrayList<String>(paths), path);
  }

  public void stop() {
    server.stop(0);
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      bytes.write(buffer, 0, n);
    }
    return bytes.toString("UTF-8");
  }

  private static JSONObject ref(String form) {
    for (String pair : form.split("&")) {
      if (pair.startsWith("ref=")) {
        try {
          String encoded = URLDecoder.decode(pair.substring(4), "UTF-8");
          return new JSONObject(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }
}
