/*
 * Chooses and fills in the short closing line of a daily recap card. bank() builds the list of
 * lines once and caches it: it reads the built-in lines and each stat's tier thresholds from a
 * bundled JSON resource, writes the helper files into config/brilemex_recap, then merges in a
 * modpack JSON file and records every rejected entry in problems. pick() loads a per-world State
 * from a properties file and runs choose(), which tries advancement lines first, then the day's
 * highest-scoring stat, then plain lines. It then folds the day into the running averages and
 * saves the state. The cached bank and the tiers map are shared static state filled together by
 * bank(), so tier() gives 0 for every stat until the bank has been built.
 */
package dev.brilemex.recap;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * The line of the day: the short line at the end of a card. The built-in lines live in
 * assets/brilemex_recap/lines/en_us.json; a modpack adds, replaces or turns them off with the files in
 * config/brilemex_recap/ (see {@link #README}).
 */
public final class Lines {

    /** One line of the day, built-in or from a modpack file ({@code pack}). A built-in line has only
     *  id, category, stat, tier, text and author; the other fields are conditions set by a modpack line. */
    record Entry(String id, String category, String stat, int tier, String text, String author,
                 Double min, Double max, int chance, String advancement, String dimension, String biome,
                 double weight, String image, Integer color, boolean pack) {
        /**
         * Built-in lines get no conditions: chance 100, weight 1 and pack false, so conditions()
         * lets them through without checks.
         */
        Entry(String id, String category, String stat, int tier, String text, String author) {
            this(id, category, stat, tier, text, author, null, null, 100, null, null, null, 1, null, null, false);
        }
    }

    /** The line chosen for the day, with its text filled in. {@code image} and {@code color} are set only
     *  by a modpack line that carries them (others: null). */
    public record Picked(String id, String category, String stat, int tier, String text, String author,
                         String image, Integer color) {
        /**
         * Used where no image or colour applies; both stay null, so the caller can tell a plain
         * line from a coloured pack line.
         */
        public Picked(String id, String category, String stat, int tier, String text, String author) {
            this(id, category, stat, tier, text, author, null, null);
        }
    }

    /**
     * Cached merged list; null means it must be rebuilt on the next call to bank(client).
     */
    private static List<Entry> bank;

    private Lines() {}

    /**
     * Only drops the cache; tiers, problems and the pack counters keep their old values until
     * bank(client) runs again and clears or resets them.
     */
    static void reload() {
        bank = null;
    }

    /**
     * Lets callers know whether the lines have been built without causing a build, since
     * bank(client) reads files.
     */
    static boolean loaded() {
        return bank != null;
    }

    /** The tiers of each stat, from the built-in lines file: the minimum value of each tier. */
    private static final Map<String, int[]> tiers = new HashMap<>();

    /**
     * Builds the bank on first use and returns the same list until reload(). Order matters: tiers
     * and problems are cleared first, and the built-in file is parsed before merge(), because
     * merge() writes the tier table into the read-only copy. Any read or parse failure is only
     * logged. Because lines are added one by one inside the try, a bad entry halfway through keeps
     * the lines and tiers read before it. For example, if entry 5 lacks "id", entries 1 to 4 still
     * reach merge().
     */
    static List<Entry> bank(Minecraft client) {
        if (bank == null) {
            loads++;
            tiers.clear();
            problems.clear();
            List<Entry> ours = new ArrayList<>();
            try {
                // A missing resource leaves ours empty without a warning, so the bank then holds
                // only modpack lines, or nothing.
                Optional<Resource> resource = client.m_91098_()
                        .m_213713_(new ResourceLocation("brilemex_recap:lines/en_us.json"));
                if (resource.isPresent()) {
                    try (Reader r = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
                        JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
                        // Each key of "tiers" maps to an ascending list of minimum values, one per
                        // tier; tier(stat, value) counts how many it reaches.
                        for (Map.Entry<String, JsonElement> t : root.getAsJsonObject("tiers").entrySet()) {
                            JsonArray a = t.getValue().getAsJsonArray();
                            int[] v = new int[a.size()];
                            for (int i = 0; i < v.length; i++) v[i] = a.get(i).getAsInt();
                            tiers.put(t.getKey(), v);
                        }
                        for (JsonElement e : root.getAsJsonArray("lines")) {
                            JsonObject o = e.getAsJsonObject();
                            // The fields read with get() are required; a missing one makes get()
                            // return null and the call on it throw, which the catch below turns
                            // into a logged warning.
                            ours.add(new Entry(o.get("id").getAsString(), o.get("category").getAsString(),
                                    o.get("stat").getAsString(), o.get("tier").getAsInt(),
                                    o.get("text").getAsString(),
                                    o.has("author") ? o.get("author").getAsString() : null));
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                DayRecap.LOG.warn("could not read the lines of the day", e);
            }
            // The merge runs even after a failed read, so modpack lines still load when the
            // built-in file is broken.
            bank = merge(client, ours);
        }
        return bank;
    }

    // -- modpack lines --------------------------------------------------------------------------------

    private static final List<String> TOP_FIELDS = List.of("use_builtin_lines", "disable_builtin", "lines", "examples");
    /**
     * Allowed keys of one modpack line; parse() rejects any other key that does not start with
     * "_".
     */
    private static final List<String> FIELDS = List.of("id", "text", "author", "category", "stat", "tier",
            "min", "max", "chance", "advancement", "dimension", "biome", "weight", "image", "color");

    /** Source of every random choice made for a line. */
    static Random random = new Random();

    /** When set, used instead of the world's own key for its lines-<world>.properties file. */
    static String worldOverride;

    /** Why each broken line or setting of the modpack file was left out; cleared when the bank is built
     *  again. Printed to the log too. */
    static final List<String> problems = new ArrayList<>();

    /** The modpack file read for the bank (lines.<lang>.json, else lines.json), or null. */
    static Path packFile;
    /**
     * How many modpack lines passed parse() on the last build; reset to 0 each time merge()
     * starts.
     */
    static int packLines;

    /** Whether the built-in lines entered the bank on its last build. */
    static boolean builtinUsed = true;

    /** How many times the bank was built. */
    static int loads;

    /**
     * The config folder for this mod, under the client's folder; State.load builds the same path
     * by itself.
     */
    private static Path dir(Minecraft client) {
        return client.f_91069_.toPath().resolve("config").resolve("brilemex_recap");
    }

    /** Merges the lines of the modpack into the built-in ones, by id (same id: the pack's wins;
     *  {@code use_builtin_lines}: built-in ones too; {@code disable_builtin}: built-in ones left out). A line
     *  with a wrong field is left out; if the file does not read, only the built-in lines are used. Every
     *  problem is logged and kept in {@link #problems}. */
    private static List<Entry> merge(Minecraft client, List<Entry> ours) {
        // The helper files are written before the pack file is looked up, so on a first run
        // lines.json already exists and is read at once. Its "lines" list is empty at that point.
        Path dir = dir(client);
        writeTemplate(client, dir, ours);
        String lang = "en_us";
        try {
            // Any failure reading the game language falls back to en_us, so the fallback lookup
            // still runs.
            lang = client.m_91102_().m_264236_().toLowerCase(Locale.ROOT);
        } catch (RuntimeException ignored) { }
        Path file = dir.resolve("lines." + lang + ".json");
        // A language file wins over lines.json: with language pt_br, lines.pt_br.json is read if
        // it exists, otherwise lines.json.
        if (!Files.exists(file)) file = dir.resolve("lines.json");
        // Reset before any early return, so the status fields never describe a file from an
        // earlier build.
        packFile = null;
        packLines = 0;
        builtinUsed = true;
        if (!Files.exists(file)) return ours;
        packFile = file;
        // Path relative to the folder two levels above dir, with forward slashes, so messages read
        // like config/brilemex_recap/lines.json on every platform.
        String name = dir.getParent().getParent().relativize(file).toString().replace('\\', '/');
        JsonObject root;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            problem(name + " could not be read, so only the built-in lines are used: " + e.getMessage());
            // An unreadable file or a top level that is not an object keeps all built-in lines,
            // ignoring disable_builtin as well.
            return ours;
        }
        // Unknown top-level keys are only reported; keys starting with "_" are notes and pass
        // silently.
        for (String k : root.keySet()) if (!TOP_FIELDS.contains(k) && !k.startsWith("_"))
            problem(name + ": unknown setting \"" + k + "\" ignored (known: " + String.join(", ", TOP_FIELDS) + ")");
        boolean useOurs = true;
        if (root.has("use_builtin_lines")) {
            JsonElement u = root.get("use_builtin_lines");
            // Only a JSON boolean counts; the string "false" is reported and the default true is
            // kept.
            if (u.isJsonPrimitive() && u.getAsJsonPrimitive().isBoolean()) useOurs = u.getAsBoolean();
            else problem(name + ": use_builtin_lines must be true or false; kept true");
        }
        Set<String> off = new LinkedHashSet<>();
        if (root.has("disable_builtin")) {
            if (root.get("disable_builtin").isJsonArray()) {
                // Elements that are not primitives are dropped without a message; a number is kept
                // as its text form.
                for (JsonElement e : root.getAsJsonArray("disable_builtin"))
                    if (e.isJsonPrimitive()) off.add(e.getAsString());
            } else problem(name + ": disable_builtin must be a list of line ids; ignored");
        }
        // A LinkedHashMap keeps built-in lines in file order. A pack line with an existing id
        // replaces the value but keeps the old position, and new ids go at the end.
        Map<String, Entry> all = new LinkedHashMap<>();
        // disable_builtin filters only built-in lines here; a pack line with a disabled id is
        // added below all the same.
        if (useOurs) for (Entry e : ours) if (!off.contains(e.id())) all.put(e.id(), e);
        builtinUsed = useOurs;
        // A missing "lines" key gives an empty list without a message; a "lines" that is not an
        // array is reported on the next line.
        JsonArray list = root.has("lines") && root.get("lines").isJsonArray() ? root.getAsJsonArray("lines") : new JsonArray();
        if (root.has("lines") && !root.get("lines").isJsonArray())
            problem(name + ": \"lines\" must be a list [ ... ]; no pack lines read");
        int kept = 0;
        for (int i = 0; i < list.size(); i++) {
            // parse() reports its own problem and returns null for a rejected line, so only kept
            // lines reach the map. Two kept lines with the same id keep the later one.
            Entry e = parse(client, list.get(i), i, name);
            if (e != null) {
                all.put(e.id(), e);
                kept++;
            }
        }
        // Counts lines that passed parse(), not distinct ids, so duplicate ids can make this
        // larger than the number that remain in the bank.
        packLines = kept;
        DayRecap.LOG.info("[DayRecap] lines of the day: {} pack line(s) from {} ({} skipped), built-in lines {} -> {} lines in all",
                kept, name, list.size() - kept, useOurs ? "on" : "off", all.size());
        return new ArrayList<>(all.values());
    }

    /**
     * Every rejection goes both to the list a caller can show and to the log.
     */
    private static void problem(String message) {
        problems.add(message);
        DayRecap.LOG.warn("[DayRecap] {}", message);
    }

    /**
     * Validates one entry of "lines" and returns null after reporting a problem. Every check
     * throws IllegalArgumentException with a message, and the catch at the end adds the label from
     * where. Defaults: category custom, stat any, tier 0, chance 100, weight 1.
     */
    private static Entry parse(Minecraft client, JsonElement el, int index, String file) {
        // A 1-based position in the list, so the first entry is reported as line #1.
        String where = file + ", line #" + (index + 1);
        if (!el.isJsonObject()) {
            problem(where + " skipped: each line must be { ... }");
            return null;
        }
        JsonObject o = el.getAsJsonObject();
        String text = str(o, "text");
        // A text of 50 characters appears as its first 40 plus "...", which makes the skipped line
        // easy to find.
        if (text != null) where += " (\"" + (text.length() > 40 ? text.substring(0, 40) + "..." : text) + "\")";
        try {
            // Unknown fields fail the whole line, unlike unknown top-level keys, which are only
            // reported.
            for (String k : o.keySet()) if (!FIELDS.contains(k) && !k.startsWith("_"))
                throw new IllegalArgumentException("unknown field \"" + k + "\" (known: " + String.join(", ", FIELDS) + ")");
            if (text == null || text.isBlank()) throw new IllegalArgumentException("\"text\" is missing");
            String category = str(o, "category");
            category = category == null ? "custom" : category.trim().toLowerCase(Locale.ROOT);
            // The README spells the category "quote"; it is stored as "quotes", the name kind()
            // and choose() look for.
            if (category.equals("quote")) category = "quotes";
            if (!CATEGORIES.contains(category)) throw new IllegalArgumentException("category \"" + category + "\" is not one of " + "funny, cozy, motivational, quote, custom");
            String advancement = id(o, "advancement");
            String stat = str(o, "stat");
            stat = stat == null ? "any" : stat.trim().toLowerCase(Locale.ROOT);
            // quiet and any are accepted on top of the names in STATS; value() gives 0 for both.
            if (!stat.equals("any") && !stat.equals("quiet") && !List.of(STATS).contains(stat))
                throw new IllegalArgumentException("stat \"" + stat + "\" is not one of any, quiet, " + String.join(", ", STATS));
            int tier = o.has("tier") ? (int) num(o, "tier") : 0;
            // The cast keeps the whole part, so the second num() call catches fractions: 2.5
            // becomes 2, which differs from 2.5 and fails.
            if (o.has("tier") && (tier < 1 || tier > 4 || num(o, "tier") != tier))
                throw new IllegalArgumentException("tier must be 1, 2, 3 or 4");
            Double min = o.has("min") ? num(o, "min") : null, max = o.has("max") ? num(o, "max") : null;
            boolean isStat = !stat.equals("any") && !stat.equals("quiet");
            // A tier or a range only makes sense against a measured stat, so any and quiet reject
            // them.
            if ((tier > 0 || min != null || max != null) && !isStat)
                throw new IllegalArgumentException("tier, min and max need a \"stat\"");
            if (min != null && max != null && max < min) throw new IllegalArgumentException("max is below min");
            // Rounded to the nearest integer, so 49.6 becomes 50 before the range check.
            int chance = o.has("chance") ? (int) Math.round(num(o, "chance")) : 100;
            if (chance < 0 || chance > 100) throw new IllegalArgumentException("chance must be 0 to 100");
            double weight = o.has("weight") ? num(o, "weight") : 1;
            // Written as a negation so that NaN, which fails every comparison, is rejected too.
            if (!(weight > 0)) throw new IllegalArgumentException("weight must be above 0");
            Integer color = null;
            if (o.has("color")) {
                String c = str(o, "color");
                // Accepts "#FFB347", "0xFFB347" or "FFB347". Each gives 0xFFB347 (16757575); only
                // the first prefix is stripped.
                String hex = (c == null ? "" : c.trim()).replaceFirst("^(#|0x|0X)", "");
                if (!hex.matches("[0-9a-fA-F]{6}")) throw new IllegalArgumentException("color must be like \"#FFAA00\"");
                color = Integer.parseInt(hex, 16);
            }
            String image = id(o, "image");
            // A missing texture is reported but the line is kept without its image, unlike the
            // field errors above.
            if (image != null && client.m_91098_().m_213713_(new ResourceLocation(image)).isEmpty()) {
                problem(where + ": image " + image + " is not in any loaded resource pack; the line shows without it");
                image = null;
            }
            String id = str(o, "id");
            if (id == null || id.isBlank())
                id = "pack_" + Integer.toHexString((stat + "|" + advancement + "|" + text).hashCode());
            return new Entry(id, category, stat, tier, text, str(o, "author"), min, max,
                    chance, advancement, id(o, "dimension"), id(o, "biome"), weight, image, color, true);
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            problem(where + " skipped: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null for a missing or JSON null field. Any primitive is read as text, so a number 5
     * gives "5"; an object or array fails the line.
     */
    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new IllegalArgumentException("\"" + k + "\" must be text");
        return e.getAsString();
    }

    /**
     * Only JSON numbers pass; a quoted "12" fails the line.
     */
    private static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber())
            throw new IllegalArgumentException("\"" + k + "\" must be a number");
        return e.getAsDouble();
    }

    /** A namespaced id, or null when the field is missing; anything else fails the line with an example. */
    private static String id(JsonObject o, String k) {
        // A colon must come after at least one character, so "plains" and ":plains" both fail. The
        // example in the message depends on the field.
        String v = str(o, k);
        if (v == null) return null;
        // The value is trimmed before parsing, and a null result fails the line; the returned
        // string is the parsed form.
        ResourceLocation parsed = v.indexOf(':') > 0 ? ResourceLocation.m_135820_(v.trim()) : null;
        if (parsed == null) throw new IllegalArgumentException("\"" + k + "\" must be a namespaced id like \""
                + "minecraft:" + (k.equals("image") ? "textures/item/diamond.png" : k.equals("biome") ? "plains"
                        : k.equals("dimension") ? "the_nether" : "story/mine_stone") + "\"");
        return parsed.toString();
    }

    /** Writes lines.json once, never again; README.txt and the read-only copy of the built-in lines are
     *  written whenever they change. */
    private static void writeTemplate(Minecraft client, Path dir, List<Entry> ours) {
        // All failures here are only logged, so an unwritable config folder never stops the bank
        // from loading.
        try {
            Files.createDirectories(dir);
            Path lines = dir.resolve("lines.json");
            // lines.json is never overwritten, so edits made by a modpack survive every start.
            if (!Files.exists(lines)) {
                Files.writeString(lines, TEMPLATE, StandardCharsets.UTF_8);
                DayRecap.LOG.info("[DayRecap] wrote {} (lines of the day for modpacks; see README.txt there)", lines);
            }
            writeIfChanged(dir.resolve("README.txt"), README);
            // The copy is built from the same parsed lines and tiers the bank uses, so it always
            // shows what the mod loaded, not the raw resource.
            JsonObject copy = new JsonObject();
            copy.addProperty("_readme", "A copy of Day Recap's own lines, to read. The mod never reads this file"
                    + " and writes it again when its lines change. To change one, copy it into lines.json with the"
                    + " same id; to turn one off, put its id in disable_builtin there.");
            JsonObject t = new JsonObject();
            // Tiers are written in the order of STATS, and stats without tiers are left out, so
            // the output is stable from run to run.
            for (String s : STATS) {
                int[] v = tiers.get(s);
                if (v != null) {
                    JsonArray a = new JsonArray();
                    for (int x : v) a.add(x);
                    t.add(s, a);
                }
            }
            copy.add("_tiers", t);
            JsonArray arr = new JsonArray();
            for (Entry e : ours) {
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id());
                o.addProperty("category", e.category());
                o.addProperty("stat", e.stat());
                // Tier 0 means no tier, so the key is omitted to match the format of a line
                // without one.
                if (e.tier() > 0) o.addProperty("tier", e.tier());
                o.addProperty("text", e.text());
                if (e.author() != null) o.addProperty("author", e.author());
                arr.add(o);
            }
            copy.add("lines", arr);
            // HTML escaping is turned off so quote marks and apostrophes in the texts stay
            // readable in the file.
            writeIfChanged(dir.resolve("builtin-lines.en_us.json"),
                    new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(copy) + "\n");
        } catch (IOException | RuntimeException e) {
            DayRecap.LOG.warn("could not write the lines template in {}", dir, e);
        }
    }

    /**
     * Compares the full contents and writes only when they differ, so an unchanged file keeps its
     * modification time.
     */
    private static void writeIfChanged(Path file, String text) throws IOException {
        if (!Files.exists(file)
                || !Files.readString(file, StandardCharsets.UTF_8).equals(text))
            Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    // -- choosing the line ----------------------------------------------------------------------------

    /** The day's value of a stat, in the unit the lines speak of (metres, hearts, minutes...). */
    static double value(String stat, DayRecap.Card c) {
        // Switches on the stat names in STATS; any other name, including any and quiet, gives 0.
        Map<Stat, Long> v = c.values();
        double d;
        switch (stat) {
            // The stored count is divided by 100 to give metres: 25000 gives 250.0.
            case "distance" -> d = v.getOrDefault(Stat.DISTANCE, 0L) / 100.0;
            case "mobs" -> d = v.getOrDefault(Stat.MOBS, 0L);
            case "top_mob" -> d = c.topMob() == null ? 0.0 : c.topMobKills();
            case "mined" -> d = v.getOrDefault(Stat.MINED, 0L);
            case "diamonds" -> d = c.diamonds();
            case "ores" -> d = v.getOrDefault(Stat.ORES, 0L);
            case "placed" -> d = v.getOrDefault(Stat.PLACED, 0L);
            case "crafted" -> d = v.getOrDefault(Stat.CRAFTED, 0L);
            case "fish" -> d = v.getOrDefault(Stat.FISH, 0L);
            // Divided by 20, so 50 stored gives 2.5 hearts; damage_dealt uses the same scale.
            case "damage_taken" -> d = v.getOrDefault(Stat.DAMAGE_TAKEN, 0L) / 20.0;
            case "damage_dealt" -> d = v.getOrDefault(Stat.DAMAGE_DEALT, 0L) / 20.0;
            case "deaths" -> d = v.getOrDefault(Stat.DEATHS, 0L);
            case "xp" -> d = v.getOrDefault(Stat.XP, 0L);
            case "advancements" -> d = v.getOrDefault(Stat.ADVANCEMENTS, 0L);
            case "biomes" -> d = v.getOrDefault(Stat.BIOMES, 0L);
            case "sleeps" -> d = v.getOrDefault(Stat.SLEEPS, 0L);
            case "eaten" -> d = v.getOrDefault(Stat.EATEN, 0L);
            // Gives c.maxY() in every case, since the first branch applies only when maxY is
            // already 0.
            case "height" -> d = v.getOrDefault(Stat.HEIGHT, 0L) <= 0L && c.maxY() == 0 ? 0.0 : c.maxY();
            // Turns a low point below Y 0 into a positive depth: minY -40 gives 40, while minY 12
            // gives 0.
            case "depth" -> d = Math.max(0, -c.minY());
            // 1200 ticks make one minute, so 36000 gives 30.0 minutes.
            case "time" -> d = v.getOrDefault(Stat.TIME, 0L) / 1200.0;
            default -> d = 0.0;
        }
        return d;
    }

    /** How many tiers of the stat the value reached (0 when none, or the stat has no tiers). */
    static int tier(String stat, double value) {
        // Counts thresholds reached, not an index. With tiers [64, 300, 1000, 3000], 500 gives 2,
        // 63 gives 0 and 3000 gives 4.
        int[] t = tiers.get(stat);
        int n = 0;
        if (t != null) for (int min : t) if (value >= min) n++;
        return n;
    }

    /** A day with next to nothing done. */
    static boolean quiet(DayRecap.Card c) {
        // Uses raw stored units: a distance under 20000 is under 200 metres in value(). Mining and
        // placing both need fewer than 10, and no mobs or crafts at all.
        Map<Stat, Long> v = c.values();
        return v.getOrDefault(Stat.DISTANCE, 0L) < 20000L
                && v.getOrDefault(Stat.MOBS, 0L) == 0L
                && v.getOrDefault(Stat.MINED, 0L) < 10L && v.getOrDefault(Stat.PLACED, 0L) < 10L
                && v.getOrDefault(Stat.CRAFTED, 0L) == 0L;
    }

    /**
     * Returns null without reading or writing the state file when the player turned every category
     * off or the bank is empty. learn() runs after choose(), so today's values do not raise the
     * average used to score today. The state is saved even when no line is chosen.
     */
    static Picked pick(Minecraft client, DayRecap.Card c) {
        if (Settings.lineCategories.isEmpty() || bank(client).isEmpty()) return null;
        State st = State.load(client);
        Picked p = choose(c, st, client);
        st.learn(c);
        st.save();
        if (p != null)
            DayRecap.LOG.info("[DayRecap] line of day {}: [{} {} tier {}] {}", c.day(), p.category(), p.stat(), p.tier(), p.id());
        else
            DayRecap.LOG.info("[DayRecap] line of day {}: none", c.day());
        return p;
    }

    /** Custom lines always fit; on a quotes day only quotes, otherwise the player's other categories. */
    private static boolean kind(Entry e, Set<String> cats, boolean quotes) {
        // Custom lines pass on every day, quotes days included.
        if (e.category().equals("custom")) return true;
        return quotes ? e.category().equals("quotes") : cats.contains(e.category()) && !e.category().equals("quotes");
    }

    /** The conditions of a modpack line (built-in lines have none). */
    private static boolean conditions(Entry e, DayRecap.Card c) {
        // Checks go from cheapest to costliest; the chance roll comes last, so it only uses a
        // random number when every other condition matched.
        if (!e.pack()) return true;
        if (e.advancement() != null && !c.earned().contains(e.advancement())) return false;
        if (e.dimension() != null && !c.dimensions().contains(e.dimension())) return false;
        if (e.biome() != null && !c.biomes().contains(e.biome())) return false;
        if (e.min() != null || e.max() != null) {
            double v = value(e.stat(), c);
            // Bounds are inclusive: with min 500, a value of exactly 500 fits.
            if (e.min() != null && v < e.min() || e.max() != null && v > e.max()) return false;
        }
        // Chance 50 passes when nextInt(100) gives 0 to 49, so half of the days on average.
        return e.chance() >= 100 || random.nextInt(100) < e.chance();
    }

    /** A line of the stat without a tier: it fits with a min/max, or once the stat reached its first tier. */
    private static boolean tierless(Entry e, String s, DayRecap.Card c) {
        // Does not check min or max itself; conditions() has already removed lines whose range
        // does not hold.
        return e.stat().equals(s) && e.tier() == 0 && (e.min() != null || e.max() != null || tier(s, value(s, c)) >= 1);
    }

    /**
     * Each stage returns as soon as it has a pool, so a matching advancement line hides every stat
     * line that day. A stat chosen in stage 2 whose filtered pool empties also ends the day with
     * no line, without falling through to stage 3.
     */
    static Picked choose(DayRecap.Card c, State st, Minecraft client) {
        Set<String> cats = Settings.lineCategories;
        boolean context = cats.contains("funny") || cats.contains("motivational") || cats.contains("cozy");
        // with other categories on, a quote comes one day in three
        boolean quotes = cats.contains("quotes") && (!context || random.nextInt(3) == 0);
        List<Entry> bankToday = new ArrayList<>();
        // Built once per day, so the chance of each pack line is rolled once here and reused by
        // every stage below.
        for (Entry e : bank(client)) if (kind(e, cats, quotes) && conditions(e, c)) bankToday.add(e);

        // 1. a line for an advancement earned today
        List<Entry> adv = new ArrayList<>();
        // An advancement line may also name a stat. It then needs that stat's tier, its range, or
        // the first tier when it has neither.
        for (Entry e : bankToday)
            if (e.advancement() != null && (e.stat().equals("any") || e.stat().equals("quiet")
                    || tierless(e, e.stat(), c) || e.tier() > 0 && tier(e.stat(), value(e.stat(), c)) >= e.tier()))
                adv.add(e);
        // The null stat makes take() record the line's own stat and tier.
        if (!adv.isEmpty()) return take(adv, st, c, null, 0);

        // 2. the most remarkable stat: highest tier, then furthest above the usual day; yesterday's stat only
        //    when its tier went up
        List<String> ranked = new ArrayList<>();
        Map<String, Double> score = new HashMap<>();
        Map<String, Integer> tierOf = new HashMap<>();
        for (String s : STATS) {
            double v = value(s, c);
            int t = tier(s, v);
            boolean range = false;
            // A stat without a reached tier still competes when a tierless line of it fits, such
            // as a min/max line.
            for (Entry e : bankToday) if (e.advancement() == null && tierless(e, s, c)) {
                range = true;
                break;
            }
            // Yesterday's stat competes again only when its tier rises: with lastTier 2, a tier of
            // 2 skips it and a tier of 3 keeps it. A range-only stat counts as tier 1 here.
            if ((t != 0 || range) && (!s.equals(st.lastStat) || Math.max(t, 1) > st.lastTier)) {
                double avg = st.avg.getOrDefault(s, 0.0);
                // The ratio to the usual day is capped at 9 and set to 3 without history. Because
                // it stays under 10, a higher tier always wins. For example, tier 2 at 600 against
                // an average of 200 scores 23, and tier 1 at 5000 against 100 scores 19.
                double above = avg <= 0 ? 3 : Math.min(9, v / avg);
                score.put(s, t * 10 + above);
                tierOf.put(s, t);
                ranked.add(s);
            }
        }
        ranked.sort(Comparator.comparingDouble(s -> -score.get(s)));
        for (String s : ranked) {
            int t = tierOf.get(s);
            int top = Math.max(t, 1);
            List<Entry> pool = new ArrayList<>();
            // the highest tier that has lines, down to tier 1 (a quotes day looks at the top tier only)
            for (int k = top; k >= 1 && pool.isEmpty(); k--) {
                for (Entry e : bankToday)
                    if (e.advancement() == null && e.stat().equals(s)
                            && (e.tier() == k && k <= t || k == top && tierless(e, s, c)))
                        pool.add(e);
                // On a quotes day only the top tier is tried, then the broader quote search below.
                if (quotes) break;
            }
            // Any quote of this stat whose tier was reached, so a quotes day with a tier-3 stat
            // can use a tier-1 quote.
            if (quotes && pool.isEmpty()) {
                for (Entry e : bankToday)
                    if (e.advancement() == null && e.category().equals("quotes") && e.stat().equals(s)
                            && e.tier() >= 1 && e.tier() <= t)
                        pool.add(e);
            }
            if (!pool.isEmpty()) {
                // a low tier day shows a built-in line only some of the time
                if (t <= 1 && random.nextInt(100) >= Settings.lineChance) {
                    pool.removeIf(e -> !e.pack());
                    if (pool.isEmpty()) {
                        st.lastStat = null;
                        st.lastTier = 0;
                        return null;
                    }
                }
                // top is at least 1, so a range-only stat is recorded as tier 1 for tomorrow's
                // repeat check.
                return take(pool, st, c, s, top);
            }
        }

        // 3. a plain line (any, or quiet on a quiet day); built-in ones only some of the time
        boolean roll = random.nextInt(100) < Settings.lineChance;
        boolean quiet = quiet(c);
        List<Entry> pool = new ArrayList<>();
        for (Entry e : bankToday) {
            boolean plain = e.stat().equals("any") || quiet && e.stat().equals("quiet");
            // Advancement lines are left out here because stage 1 already had every one that fit.
            if (plain && e.advancement() == null && (roll || e.pack())) pool.add(e);
        }
        if (pool.isEmpty()) {
            // Clearing the last stat lets tomorrow's top stat compete even if it matches today's.
            st.lastStat = null;
            st.lastTier = 0;
            return null;
        }
        return take(pool, st, c, quiet ? "quiet" : "any", 0);
    }

    /** Picks a line not shown yet (all shown: starts over), by weight, and remembers it. A null stat takes
     *  the line's own stat and tier. */
    private static Picked take(List<Entry> pool, State st, DayRecap.Card c, String stat, int tier) {
        // Only the ids in this pool are reset when all of them were shown, so lines of other pools
        // keep their shown mark.
        List<Entry> fresh = new ArrayList<>();
        for (Entry e : pool) if (!st.shown.contains(e.id())) fresh.add(e);
        if (fresh.isEmpty()) {
            for (Entry e : pool) st.shown.remove(e.id());
            fresh = pool;
        }
        double total = 0;
        for (Entry e : fresh) total += e.weight();
        // Starting value for the weighted walk, kept when rounding leaves r at 0 or above after
        // the last entry.
        Entry e = fresh.get(fresh.size() - 1);
        // With all weights at 1 the total equals the size and the pick is uniform. Otherwise r
        // runs down the weights: weights 3 and 1 with r = 3.2 pass the first and take the second.
        if (total != fresh.size()) {
            double r = random.nextDouble() * total;
            for (Entry x : fresh) {
                r -= x.weight();
                if (r < 0) {
                    e = x;
                    break;
                }
            }
        } else {
            e = fresh.get(random.nextInt(fresh.size()));
        }
        if (stat == null) {
            stat = e.stat();
            // A line without its own tier takes the tier the stat reached, so the repeat check
            // tomorrow has the right level.
            tier = e.tier() > 0 ? e.tier() : Math.max(0, tier(stat, value(stat, c)));
        }
        st.shown.add(e.id());
        st.lastStat = stat;
        st.lastTier = tier;
        // Placeholders are filled with the stat being recorded, so an advancement line tied to
        // distance shows the day's distance as {n}.
        return new Picked(e.id(), e.category(), stat, tier, fill(e.text(), stat, c), e.author(), e.image(), e.color());
    }

    /** Replaces {n}, {mob} and {day} in the text. */
    private static String fill(String text, String stat, DayRecap.Card c) {
        String n;
        // Stats with a unit use the formatting helpers of Stat, so {n} matches how the card shows
        // that number.
        switch (stat) {
            case "distance" -> n = Stat.distance(c.values().getOrDefault(Stat.DISTANCE, 0L));
            case "damage_taken" -> n = Stat.hearts(c.values().getOrDefault(Stat.DAMAGE_TAKEN, 0L));
            case "damage_dealt" -> n = Stat.hearts(c.values().getOrDefault(Stat.DAMAGE_DEALT, 0L));
            case "height" -> n = String.valueOf(c.maxY());
            case "time" -> n = String.valueOf(Stat.minutes(c.values().getOrDefault(Stat.TIME, 0L)));
            // Other stats are cut to whole numbers: 12.0 mobs gives "12". For any and quiet,
            // value() gives 0, so {n} becomes "0".
            default -> n = String.valueOf((long) value(stat, c));
        }
        String mob = "mobs";
        // The registry lookup runs only when the text uses {mob}; with no top mob the word "mobs"
        // is used.
        if (c.topMob() != null && text.contains("{mob}"))
            mob = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(c.topMob())).m_20676_().getString();
        return text.replace("{n}", n).replace("{mob}", mob).replace("{day}", String.valueOf(c.day()));
    }

    /** What a world already showed, and its usual day: kept in lines-<world>.properties. */
    static final class State {
        /**
         * Insertion order is kept, so the saved list reads in the order lines were shown.
         */
        final Set<String> shown = new LinkedHashSet<>();
        /**
         * Running average per stat name, in the units value() returns.
         */
        final Map<String, Double> avg = new HashMap<>();
        String lastStat;
        int lastTier, days;
        Path file;

        /**
         * A missing or unreadable file gives an empty state, so every line counts as fresh and
         * there is no average yet.
         */
        static State load(Minecraft client) {
            State s = new State();
            s.file = client.f_91069_.toPath().resolve("config").resolve("brilemex_recap")
                    .resolve("lines-" + worldKey(client) + ".properties");
            Properties p = new Properties();
            if (Files.exists(s.file)) try (Reader r = Files.newBufferedReader(s.file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException | IllegalArgumentException e) {
                DayRecap.LOG.warn("could not read {}", s.file, e);
            }
            // Splitting "" gives one empty string, which the blank check skips.
            for (String id : p.getProperty("shown", "").split(",")) if (!id.isBlank()) s.shown.add(id.trim());
            s.lastStat = p.getProperty("last_stat");
            try {
                // These parse in order inside one try: a bad last_tier leaves days at 0 and no
                // averages read, so learn() starts the averages over.
                s.lastTier = Integer.parseInt(p.getProperty("last_tier", "0"));
                s.days = Integer.parseInt(p.getProperty("days", "0"));
                for (String k : STATS) {
                    String v = p.getProperty("avg." + k);
                    if (v != null) s.avg.put(k, Double.parseDouble(v));
                }
            } catch (NumberFormatException ignored) { }
            return s;
        }

        void learn(DayRecap.Card c) {
            for (String k : STATS) {
                double v = value(k, c);
                // Exponential average with weight 0.3 on today: an average of 200 and a value of
                // 500 give 140 + 150 = 290. On the first day the value is taken as it is.
                avg.put(k, days == 0 ? v : avg.getOrDefault(k, 0.0) * 0.7 + v * 0.3);
            }
            days++;
        }

        void save() {
            Properties p = new Properties();
            // Ids are joined with commas, the separator load() splits on.
            p.setProperty("shown", String.join(",", shown));
            if (lastStat != null) p.setProperty("last_stat", lastStat);
            p.setProperty("last_tier", String.valueOf(lastTier));
            p.setProperty("days", String.valueOf(days));
            for (Map.Entry<String, Double> e : avg.entrySet())
                p.setProperty("avg." + e.getKey(), String.format(Locale.ROOT, "%.2f", e.getValue()));
            try {
                // The folder is created here as well, since save() may run before writeTemplate
                // ever did.
                Files.createDirectories(file.getParent());
                try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    p.store(w, "Day Recap: lines of the day already shown in this world, and its usual day");
                }
            } catch (IOException e) {
                DayRecap.LOG.warn("could not write {}", file, e);
            }
        }
    }

    /**
     * Single player and multiplayer get different prefixes, so a world and a server with the same
     * name keep separate files. worldOverride replaces both.
     */
    static String worldKey(Minecraft client) {
        String key = "unknown";
        if (client.m_91092_() != null)
            key = "sp-" + client.m_91092_().m_129910_().m_5462_();
        else if (client.m_91089_() != null)
            key = "mp-" + client.m_91089_().f_105363_;
        if (worldOverride != null) key = worldOverride;
        // Any character outside letters, digits, dot, underscore and dash becomes "_", so "a:b c"
        // turns into "a_b_c", which is safe in a file name.
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Written to README.txt whenever this text differs from the file there; it is never read back.
     */
    static final String README = """
            Day Recap - lines of the day for modpacks
            ==========================================

            The card that comes every morning ends with a "line of the day". Day Recap has about 200 of its own. A modpack
            can add its own lines, change ours, or replace all of them, only by editing files here - no code.

            FILES (in this folder, config/brilemex_recap/)
              lines.json             your lines. Written once, the first time the game opens; never overwritten.
              lines.<lang>.json      optional, one per language, e.g. lines.pt_br.json, lines.de_de.json. When the game's
                                     language is pt_br and lines.pt_br.json exists, it is used INSTEAD of lines.json.
              builtin-lines.en_us.json  a copy of Day Recap's own lines, to read and copy from. Not read by the mod.
              lines-<world>.properties  what each world already showed (so lines do not repeat). Safe to delete.

            WHEN CHANGES APPLY
              When the Day Recap config screen is closed (Mods > Day Recap > Config, then Done), and every time a world or
              server is joined. The log says what it read: "[DayRecap] lines of the day: N pack line(s) from ...".
              A line that is wrong never crashes the game: it is skipped and the log names it, with the reason.

            THE FILE
              {
                "use_builtin_lines": true,      true: your lines and ours together. false: only your lines.
                "disable_builtin": ["f_distance_1_1"],   ids of our lines to leave out (ids are in builtin-lines.en_us.json)
                "lines": [ { ...one line... }, { ... } ]
              }
              Keys starting with "_" are ignored (use them for notes). "examples" is never read.
              A line with the same "id" as one of ours replaces ours.

            ONE LINE - only "text" is required
              text         what the card says. {n} = the day's number for the line's stat (as the card shows it),
                           {mob} = the mob defeated most, {day} = the day number.
              id           a name of your own, so the line is not repeated too soon (made from the text if left out).
              category     funny, cozy, motivational, quote or custom (default custom). The player picks which of the
                           first four they want in the config; custom lines always show (when the line of the day is on).
              author       for a quote: shown on its own line under it, and the text gets quote marks.
              stat         what the line is about. One of:
                             distance (metres), mobs, top_mob (kills of the mob defeated most), mined, diamonds (diamond
                             ore mined), ores, placed, crafted, fish, damage_taken (hearts), damage_dealt (hearts), deaths,
                             xp (points picked up), advancements, biomes, sleeps, eaten, height (highest Y), depth (how far
                             below Y 0), time (minutes played)
                           or "any" (any day, the default) or "quiet" (a day with next to nothing done).
              tier         1, 2, 3 or 4: the line shows when that stat reached this tier (the tiers of each stat are in
                           builtin-lines.en_us.json, "_tiers"; e.g. mined: 64, 300, 1000, 3000).
              min, max     instead of a tier: the stat's value of the day must be at least min / at most max.
                           (A stat line with neither tier nor min/max shows from the stat's first tier.)
              advancement  an advancement id, e.g. "mypack:chapter_2/forge". The line shows on the day the player earned
                           it. Quest mods usually grant an advancement per quest or chapter: this is how to tie a line to
                           a quest. These lines come before every other line.
              dimension    the player was in this dimension that day, e.g. "minecraft:the_nether".
              biome        the player stood in this biome that day, e.g. "minecraft:cherry_grove".
              chance       0 to 100: percent of the days the line may show when everything else fits (default 100).
              weight       how often it is picked against the other lines that fit (default 1; 3 = three times as often).
              image        a texture from a resource pack, drawn small (16x16) next to the line, any square size,
                           e.g. "mypack:textures/recap/forge.png" (the file goes in the resource pack at
                           assets/mypack/textures/recap/forge.png). Missing texture: the line shows without it.
              color        the line's colour, "#RRGGBB".

            HOW THE LINE IS CHOSEN
              1. A line for an advancement earned that day, if any.
              2. Otherwise, the day's most remarkable stat (highest tier, then furthest above the player's usual day), and
                 a line for that stat and tier. Yesterday's stat is skipped unless its tier went up.
              3. Otherwise, a plain line (stat any, or quiet on a quiet day).
              Lines do not repeat until every line that fits was shown. On a plain day, Day Recap's own lines only show
              some of the time (the player's "line_chance"); your lines use their own "chance" instead.
            """;

    // -- stats, categories and the template -----------------------------------------------------------

    static final String[] STATS = {
            "distance", "mobs", "top_mob", "mined", "diamonds", "ores", "placed", "crafted", "fish",
            "damage_taken", "damage_dealt", "deaths", "xp", "advancements", "biomes", "sleeps",
            "eaten", "height", "depth", "time" };

    /**
     * The stored names; parse() maps "quote" to "quotes" before checking against this list.
     */
    static final List<String> CATEGORIES = List.of("funny", "cozy", "motivational", "quotes", "custom");
    /**
     * Written to lines.json only when that file is missing. Its "examples" key is allowed at the
     * top level but never read, so the examples stay inert until they are copied into "lines".
     */
    static final String TEMPLATE = """
            {
              "_readme": "Day Recap: the line of the day for modpacks. Put your lines in \\"lines\\". The \\"examples\\" are never read: copy one into \\"lines\\" to use it. Every field is explained in README.txt next to this file.",
              "use_builtin_lines": true,
              "disable_builtin": [],
              "lines": [],
              "examples": [
                {
                  "id": "mypack_quest_forge",
                  "text": "The forge is lit. Chapter two begins.",
                  "advancement": "mypack:chapter_2/forge",
                  "image": "mypack:textures/recap/forge.png",
                  "color": "#FFB347"
                },
                {
                  "id": "mypack_big_dig",
                  "text": "{n} blocks mined. The deep mine is open for business.",
                  "stat": "mined",
                  "min": 500,
                  "category": "custom"
                },
                {
                  "id": "mypack_nether_day",
                  "text": "A day in the Nether and you came back. Mostly.",
                  "dimension": "minecraft:the_nether",
                  "chance": 50
                },
                {
                  "id": "mypack_epic_fight",
                  "text": "{n} mobs, {mob} most of all. The village will tell this one for years.",
                  "stat": "mobs",
                  "tier": 3,
                  "category": "funny",
                  "weight": 3
                },
                {
                  "id": "mypack_cherry",
                  "text": "Pink leaves all day. Not a bad place to be.",
                  "biome": "minecraft:cherry_grove",
                  "category": "cozy"
                }
              ]
            }
            """;
}
