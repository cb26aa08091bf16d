/*
 * Stand-in for Minecraft's Language (host code, not rebuilt): the en_us texts of the game and of every mod whose
 * META-INF/mods.toml is on the classpath, read from assets/<namespace>/lang/en_us.json.
 */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    /**
     * Texts are en_us only, whatever language LanguageManager has selected, unlike the game, which
     * loads the selected language over en_us.
     */
    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) namespaces.add(m.group(1));
                }
            }
            for (String ns : namespaces) {
                InputStream in = loader.getResourceAsStream("assets/" + ns + "/lang/en_us.json");
                if (in == null) continue;
                try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                        texts.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Built once and never replaced, while the game swaps it on each resource reload.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}
