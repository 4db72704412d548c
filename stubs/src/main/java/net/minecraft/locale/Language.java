// Stand-in for Minecraft (net.minecraft.locale.Language): en_us translations loaded from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> table;

    protected Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                l = instance;
            }
        }
        return l;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String v = table.get(key);
        return v != null ? v : fallback;
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /**
     * The game's own default language reads only its built-in minecraft en_us file; this stub
     * merges the en_us file of every namespace found on the class path, a later file overriding an
     * earlier one's keys.
     */
    private static Language loadDefault() {
        Map<String, String> table = new LinkedHashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        try {
            // Every class path root (directory or jar) that has an assets/ directory.
            Enumeration<URL> roots = loader.getResources("assets");
            Map<String, URL> files = new LinkedHashMap<>();
            while (roots.hasMoreElements()) {
                collect(roots.nextElement(), files);
            }
            // Jars made without directory entries have no "assets" resource: ask for the mod's file by name too.
            Enumeration<URL> modFiles = loader.getResources("assets/mirozo/lang/en_us.json");
            while (modFiles.hasMoreElements()) {
                URL url = modFiles.nextElement();
                files.putIfAbsent(url.toString(), url);
            }
            for (URL url : files.values()) {
                try (InputStream in = url.openStream()) {
                    table.putAll(parseJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not load languages", e);
        }
        return new Language(table);
    }

    private static void collect(URL assets, Map<String, URL> files) throws IOException {
        if ("file".equals(assets.getProtocol())) {
            Path dir;
            try {
                dir = Paths.get(assets.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(dir)) {
                for (Path ns : namespaces) {
                    Path file = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(file)) {
                        files.putIfAbsent(file.toUri().toURL().toString(), file.toUri().toURL());
                    }
                }
            }
        } else if ("jar".equals(assets.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) assets.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = conn.getJarFile()) {
                String base = assets.toString().substring(0, assets.toString().indexOf("!/") + 2);
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (LANG_FILE.matcher(name).matches()) {
                        files.putIfAbsent(base + name, new URL(base + name));
                    }
                }
            }
        }
    }

    /** Reads a flat JSON object of string keys to string values (the shape of a lang file). */
    static Map<String, String> parseJson(String json) {
        Map<String, String> out = new HashMap<>();
        int[] pos = {0};
        skip(json, pos);
        expect(json, pos, '{');
        skip(json, pos);
        if (json.charAt(pos[0]) == '}') return out;
        while (true) {
            skip(json, pos);
            String k = readString(json, pos);
            skip(json, pos);
            expect(json, pos, ':');
            skip(json, pos);
            String v = readString(json, pos);
            out.put(k, v);
            skip(json, pos);
            char c = json.charAt(pos[0]++);
            if (c == '}') return out;
            if (c != ',') throw new IllegalArgumentException("Bad lang JSON at " + (pos[0] - 1));
        }
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
    }

    private static void expect(String s, int[] pos, char c) {
        if (s.charAt(pos[0]) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + pos[0]);
        pos[0]++;
    }

    private static String readString(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = s.charAt(pos[0]++);
            if (c == '"') return sb.toString();
            if (c == '\\') {
                char e = s.charAt(pos[0]++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                    }
                    default -> sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }
}
