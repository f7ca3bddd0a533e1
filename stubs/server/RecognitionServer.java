/*
 * Stand-in for the app's recognition and feedback server, which can't be had here. It answers the
 * two calls of network.RequestCenter from what they send:
 *   POST /discern   multipart "tag" and "image": ranks a small catalogue of the tag's entries (all
 *                   of them for "all") by how near each one's colour is to the picture's mean
 *                   colour; status 1 with the near enough entries, status 0 when the picture
 *                   can't be read or nothing is near; HTTP 400 when the tag or the picture is
 *                   missing.
 *   POST /feedback  form field "content": kept in memory; status 1, or status 0 for empty text.
 *   GET /intro/N    a small page about catalogue entry N (the matches' intro_url).
 * Run it with `java stubs/server/RecognitionServer.java [port]` (default 8080).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecognitionServer {
    /** The largest colour distance at which an entry still counts as a match. */
    static final double NEAR_ENOUGH = 100;

    /** tag, name, red, green, blue, summary */
    static final String[][] CATALOGUE = {
            {"plant", "绿萝", "60", "140", "60", "常见的观叶植物，叶色翠绿，喜阴，容易养护。"},
            {"plant", "向日葵", "240", "200", "40", "一年生草本植物，花盘随太阳转动，种子可食用。"},
            {"animal", "橘猫", "230", "140", "50", "毛色橘黄的家猫，性格亲人，食量较大。"},
            {"animal", "乌鸦", "30", "30", "30", "全身乌黑的鸟类，聪明，善于模仿。"},
            {"food", "番茄炒蛋", "210", "60", "40", "家常菜，番茄酸甜，鸡蛋嫩滑。"},
            {"food", "米饭", "240", "240", "235", "稻米煮熟而成的主食。"},
            {"car", "银色轿车", "190", "190", "195", "常见的家用轿车，车身银灰。"},
            {"logo", "紫色商标", "120", "50", "160", "以紫色为主色的商标。"},
    };

    static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("RecognitionServer on http://localhost:" + port + "/");
    }

    /** Starts the server on the port (0: any free one) and returns it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/discern", RecognitionServer::discern);
        server.createContext("/feedback", RecognitionServer::feedback);
        server.createContext("/intro/", RecognitionServer::intro);
        server.start();
        return server;
    }

    static void discern(HttpExchange ex) throws IOException {
        Map<String, String> parts = multipart(ex);
        String tag = parts.containsKey("tag") ? utf8(parts.get("tag")) : null;
        String image = parts.get("image");
        if (tag == null || tag.isEmpty() || image == null || image.isEmpty()) {
            send(ex, 400, "text/plain; charset=utf-8", "缺少分类或图片");
            return;
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image.getBytes(StandardCharsets.ISO_8859_1)));
        if (picture == null) {
            send(ex, 200, "application/json", "{\"status\":0}");
            return;
        }
        double[] mean = meanColour(picture);
        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < CATALOGUE.length; i++) {
            if (("all".equals(tag) || CATALOGUE[i][0].equals(tag)) && distance(mean, i) < NEAR_ENOUGH) {
                matches.add(i);
            }
        }
        if (matches.isEmpty()) {
            send(ex, 200, "application/json", "{\"status\":0}");
            return;
        }
        matches.sort((a, b) -> Double.compare(distance(mean, a), distance(mean, b)));
        String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/intro/";
        StringBuilder food = new StringBuilder();
        for (int i : matches) {
            food.append(food.length() == 0 ? "" : ",")
                    .append("{\"name\":").append(json(CATALOGUE[i][1]))
                    .append(",\"intro\":{\"summary\":").append(json(CATALOGUE[i][5]))
                    .append(",\"intro_url\":").append(json(root + i)).append("}}");
        }
        send(ex, 200, "application/json", "{\"status\":1,\"result\":{\"food_name\":"
                + json(CATALOGUE[matches.get(0)][1]) + ",\"food\":[" + food + "]}}");
    }

    static void feedback(HttpExchange ex) throws IOException {
        String content = "";
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("content=")) {
                content = URLDecoder.decode(pair.substring(8), "UTF-8").trim();
            }
        }
        if (content.isEmpty()) {
            send(ex, 200, "application/json", "{\"status\":0}");
            return;
        }
        FEEDBACK.add(content);
        send(ex, 200, "application/json", "{\"status\":1}");
    }

    static void intro(HttpExchange ex) throws IOException {
        try {
            String[] entry = CATALOGUE[Integer.parseInt(ex.getRequestURI().getPath().substring(7))];
            send(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h1>" + entry[1] + "</h1><p>" + entry[5] + "</p></body></html>");
        } catch (RuntimeException e) {
            send(ex, 404, "text/plain; charset=utf-8", "没有这个条目");
        }
    }

    static double[] meanColour(BufferedImage picture) {
        double[] sum = new double[3];
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                sum[0] += (rgb >> 16) & 0xff;
                sum[1] += (rgb >> 8) & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        int n = picture.getWidth() * picture.getHeight();
        return new double[]{sum[0] / n, sum[1] / n, sum[2] / n};
    }

    static double distance(double[] colour, int entry) {
        double d = 0;
        for (int c = 0; c < 3; c++) {
            d += Math.pow(colour[c] - Integer.parseInt(CATALOGUE[entry][2 + c]), 2);
        }
        return Math.sqrt(d);
    }

    /** The parts of a multipart/form-data body by name, each as ISO-8859-1 text (byte for byte). */
    static Map<String, String> multipart(HttpExchange ex) throws IOException {
        Map<String, String> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return parts;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
                parts.put(name.group(1), part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2)));
            }
        }
        return parts;
    }

    static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
