package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the browser's JavaScript engine, which the test WebView does not have: fetches
 * a scene page and gives the messages its script posts to window.RoxJsBridge.postMessage, in
 * order (the page's "rox-actions" block, each with handlerName "call" as the script adds it).
 */
public final class ScenePage {
    private ScenePage() {
    }

    public static List<String> messages(String pageUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        String html;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        String marker = "id=\"rox-actions\">";
        int start = html.indexOf(marker) + marker.length();
        JSONArray actions = new JSONArray(html.substring(start, html.indexOf("</script>", start)));
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < actions.length(); i++) {
            JSONObject message = actions.getJSONObject(i);
            message.put("handlerName", "call");
            messages.add(message.toString());
        }
        return messages;
    }
}
