// A stand-in for the game's own score server (www.gamescores.example), which is not rebuilt; it keeps all in memory.
// Run: java stubs/ScoreServer.java PORT, then point the emulator's JVM at it with -Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT. It answers globalhighscore1.asp and submitscore1.asp and prints each request's target.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ScoreServer {
    static final class Entry {
        String game, name, email, country, token;
        int score;
    }

    static final List<Entry> entries = new ArrayList<>();
    static final Random random = new Random();

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = in.readLine();
                for (String header = line; header != null && !header.isEmpty(); header = in.readLine()) {
                }
                // The target is all between "GET " and the last " HTTP/"; the game percent-encodes its values.
                String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(" HTTP/"));
                System.out.println(target);
                byte[] body = answer(target).getBytes(StandardCharsets.ISO_8859_1);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    static String answer(String target) {
        int question = target.indexOf('?');
        if (question < 0) {
            return "";
        }
        String page = target.substring(target.lastIndexOf('/', question) + 1, question);
        Map<String, String> query = new HashMap<>();
        for (String pair : target.substring(question + 1).split("&")) {
            int equals = pair.indexOf('=');
            query.put(equals < 0 ? pair : pair.substring(0, equals),
                equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        String game = query.getOrDefault("game", "");
        String name = query.getOrDefault("name", "");
        String email = query.getOrDefault("email", "");
        List<Entry> board = new ArrayList<>();
        Entry player = null;
        for (Entry entry : entries) {
            if (entry.game.equals(game)) {
                board.add(entry);
                if (entry.name.equals(name) && entry.email.equals(email)) {
                    player = entry;
                }
            }
        }
        board.sort((a, b) -> b.score - a.score);
        if (page.equals("globalhighscore1.asp")) {
            List<String> parts = new ArrayList<>();
            if (player != null) {
                parts.add("your rank is " + (board.indexOf(player) + 1));
            }
            for (int i = 0; i < board.size() && i < 10; i++) {
                parts.add(board.get(i).name + "-" + board.get(i).score);
            }
            return String.join("~~", parts);
        }
        if (!page.equals("submitscore1.asp") || name.isEmpty() || email.isEmpty()) {
            return "";
        }
        int score = Integer.parseInt(query.getOrDefault("score", "0"));
        if (player == null) {
            player = new Entry();
            player.game = game;
            player.name = name;
            player.email = email;
            player.score = Integer.MIN_VALUE;
            player.token = Long.toHexString(random.nextLong());
            entries.add(player);
        }
        if (score > player.score) {
            player.score = score;
            player.country = query.getOrDefault("country", "");
        }
        return player.token;
    }
}
