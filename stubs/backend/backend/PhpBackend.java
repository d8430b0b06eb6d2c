// Stand-in for the app's PHP backend (red2green/app_files/*.php), which is not part of this project.
// Test classpath only: an in-memory server on the JDK's com.sun.net.httpserver that reads the
// form fields the activities post and answers JSON in the shapes they parse.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class PhpBackend {
    /** The backend's own tools of each category, listed before a client's own. */
    public static final Map<String, List<String>> ADMIN_TOOLS = new LinkedHashMap<>();
    static {
        ADMIN_TOOLS.put("Thinking", List.of("Name three things that went well today", "Question the worst-case thought"));
        ADMIN_TOOLS.put("Talking", List.of("Call a friend", "Tell someone how you feel"));
        ADMIN_TOOLS.put("Doing", List.of("Take a short walk", "Tidy one small space"));
        ADMIN_TOOLS.put("Imagining", List.of("Picture a calm place", "Imagine your day going well"));
    }
    private static PhpBackend running;
    private static HttpServer server;

    private final List<Map<String, String>> tools = new ArrayList<>();
    private final List<Map<String, String>> entries = new ArrayList<>();
    private final Map<String, String> choices = new HashMap<>();

    /** Starts the backend on 127.0.0.1 at the given port, once; later calls return the same one. */
    public static synchronized PhpBackend start(int port) throws IOException {
        if (running == null) {
            PhpBackend backend = new PhpBackend();
            ADMIN_TOOLS.forEach((type, descriptions) -> descriptions.forEach(d -> backend.addTool(null, type, d)));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", backend::handle);
            server.start();
            running = backend;
        }
        return running;
    }

    /** Stops answering, as a server that is down; the next start runs a new, empty one. */
    public static synchronized void stop() {
        server.stop(0);
        running = null;
    }

    /** The brainmap entries this client posted, each with every field it was sent with. */
    public synchronized List<Map<String, String>> entries(String clientId) {
        return entries.stream().filter(e -> clientId.equals(e.get("unique_id"))).collect(Collectors.toList());
    }

    /** The unique_id of the tool the client chose for the type, or null. */
    public synchronized String choice(String clientId, String type) {
        return choices.get(clientId + "/" + type);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        Object data;
        synchronized (this) {
            data = answer(path.substring(path.lastIndexOf('/') + 1), form);
        }
        byte[] body = (data == null ? "{\"success\":\"0\"}" : json(data)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one request, or null for {"success":"0"}. */
    private Object answer(String file, Map<String, String> form) {
        String client = form.getOrDefault("client_id", "");
        switch (file) {
            case "insert_brainmap.php":
                entries.add(form);
                return Map.of("success", "1");
            case "fetch_tools.php":
                String type = form.get("tool_name");
                if (!ADMIN_TOOLS.containsKey(type)) {
                    return null;
                }
                return Map.of("success", "1", "admin", rows(visibleTools(null, type), "unique_id", "description"),
                        "client", rows(visibleTools(client, type), "unique_id", "description"));
            case "insert_tool.php":
                String description = form.get("description");
                if (description == null || description.trim().isEmpty()) {
                    return null;
                }
                addTool(client, form.get("tool_name"), description);
                return Map.of("success", "1");
            case "update_client_tool_choice.php":
                String toolId = form.get("tool_id");
                boolean visible = visibleTools(null, form.get("type")).stream().anyMatch(t -> t.get("unique_id").equals(toolId))
                        || visibleTools(client, form.get("type")).stream().anyMatch(t -> t.get("unique_id").equals(toolId));
                if (!visible) {
                    return null;
                }
                choices.put(client + "/" + form.get("type"), toolId);
                return Map.of("success", "1");
            case "fetch_brainmap.php":
                DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy");
                List<Map<String, String>> dates = entries(client).stream().map(e -> e.get("datte")).distinct()
                        .sorted(Comparator.comparing(d -> LocalDate.parse(d, format))).map(d -> Map.of("datte", d))
                        .collect(Collectors.toList());
                return dates.isEmpty() ? null : Map.of("success", "1", "data", dates);
            case "fetch_full_brainmap.php":
                List<Map<String, String>> day = entries(client).stream()
                        .filter(e -> Objects.equals(e.get("datte"), form.get("datte"))).collect(Collectors.toList());
                return day.isEmpty() ? null : Map.of("success", "1", "data", rows(day, "time_slot", "timee", "mood", "avtar_id"));
            default:
                return null;
        }
    }

    private void addTool(String client, String type, String description) {
        Map<String, String> tool = new HashMap<>();
        tool.put("unique_id", String.valueOf(tools.size() + 1));
        tool.put("tool_name", type);
        tool.put("description", description);
        if (client != null) {
            tool.put("client_id", client);
        }
        tools.add(tool);
    }

    /** The backend's own tools of the type when client is null, else that client's own. */
    private List<Map<String, String>> visibleTools(String client, String type) {
        return tools.stream().filter(t -> t.get("tool_name").equals(type) && Objects.equals(t.get("client_id"), client))
                .collect(Collectors.toList());
    }

    private static List<Map<String, String>> rows(List<Map<String, String>> records, String... keys) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : records) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String key : keys) {
                row.put(key, record.get(key));
            }
            rows.add(row);
        }
        return rows;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(PhpBackend::json).collect(Collectors.joining(",", "[", "]"));
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }
}
