// Stand-in for Minecraft's Component (the real game is not available here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

import net.minecraft.core.HolderLookup;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** A piece of chat text: contents, a style and sibling components appended after it. */
public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The plain text of the contents followed by all siblings, without styles. */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder();
        appendPlain(this, sb);
        return sb.toString();
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    private static void appendPlain(Component component, StringBuilder sb) {
        ComponentContents contents = component.getContents();
        if (contents instanceof PlainTextContents plain) {
            sb.append(plain.text());
        } else if (contents instanceof TranslatableContents t) {
            sb.append(translate(t));
        }
        for (Component sibling : component.getSiblings()) appendPlain(sibling, sb);
    }

    /** The language's text (else the fallback, else the key) with %s and %n$s filled in. */
    private static String translate(TranslatableContents t) {
        String format = Language.getInstance().getOrDefault(t.getKey(), t.getFallback() != null ? t.getFallback() : t.getKey());
        Object[] args = t.getArgs();
        // Any letter after % fills the next argument here, and an index past the end of the
        // arguments just drops that placeholder. The game's TranslatableContents supports only s
        // and %, and on any other format or a missing argument it shows the whole format text
        // unchanged.
        Matcher m = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])").matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            if ("%".equals(m.group(2))) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object arg = args[index];
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
        }
        out.append(format.substring(last));
        return out.toString();
    }

    /** JSON text form of components, as used for custom item names. */
    class Serializer {
        /**
         * The registries argument is not used in this stub. A plain literal with no style or
         * siblings still becomes an object with a text field here, where the game writes such a
         * component as a bare JSON string.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return toJsonTree(component).toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return json == null ? null : fromJson(JsonParser.parseString(json), registries);
        }

        public static MutableComponent fromJson(JsonElement json, HolderLookup.Provider registries) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return literal(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    MutableComponent part = fromJson(e, registries);
                    if (result == null) result = part;
                    else result.append(part);
                }
                return result == null ? empty() : result;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent result;
            if (o.has("text")) {
                result = literal(o.get("text").getAsString());
            } else if (o.has("translate")) {
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    for (JsonElement e : o.getAsJsonArray("with")) {
                        MutableComponent arg = fromJson(e, registries);
                        args.add(arg.getContents() instanceof PlainTextContents p && arg.getSiblings().isEmpty()
                                && arg.getStyle().isEmpty() ? p.text() : arg);
                    }
                }
                result = translatableWithFallback(o.get("translate").getAsString(), fallback, args.toArray());
            } else {
                // Only text and translate contents are read here, and click, hover, insertion and
                // font fields are skipped. The game also reads keybind, score, selector and nbt
                // contents.
                throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
            }
            Style style = Style.EMPTY;
            if (o.has("color")) {
                TextColor color = TextColor.parseColor(o.get("color").getAsString());
                if (color == null) throw new IllegalArgumentException("Invalid color: " + o.get("color"));
                style = style.withColor(color);
            }
            if (o.has("bold")) style = style.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) style = style.withItalic(o.get("italic").getAsBoolean());
            if (o.has("underlined")) style = style.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) style = style.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) style = style.withObfuscated(o.get("obfuscated").getAsBoolean());
            result.setStyle(style);
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) result.append(fromJson(e, registries));
            }
            return result;
        }

        private static JsonElement toJsonTree(Component component) {
            JsonObject o = new JsonObject();
            ComponentContents contents = component.getContents();
            if (contents instanceof TranslatableContents t) {
                o.addProperty("translate", t.getKey());
                if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
                if (t.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.getArgs()) {
                        with.add(arg instanceof Component c ? toJsonTree(c) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", contents instanceof PlainTextContents p ? p.text() : "");
            }
            Style s = component.getStyle();
            if (s.getColor() != null) o.addProperty("color", s.getColor().serialize());
            addFlag(o, "bold", s.boldValue());
            addFlag(o, "italic", s.italicValue());
            addFlag(o, "underlined", s.underlinedValue());
            addFlag(o, "strikethrough", s.strikethroughValue());
            addFlag(o, "obfuscated", s.obfuscatedValue());
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) extra.add(toJsonTree(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static void addFlag(JsonObject o, String name, Boolean value) {
            if (value != null) o.addProperty(name, value);
        }
    }
}
