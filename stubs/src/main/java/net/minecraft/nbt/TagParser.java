// Stand-in for Minecraft's TagParser (the real game is not available here).
package net.minecraft.nbt;

import java.util.regex.Pattern;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** Parses SNBT text (what Tag.toString prints) back into tags. */
public class TagParser {
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    /** Parses one compound; anything after it other than whitespace is an error. */
    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readStruct();
        parser.skipWhitespace();
        if (parser.cursor < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        LiteralMessage m = new LiteralMessage(message);
        return new CommandSyntaxException(new SimpleCommandExceptionType(m), m, text, cursor);
    }

    private void skipWhitespace() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) cursor++;
    }

    private boolean canRead() {
        return cursor < text.length();
    }

    private char peek() {
        return text.charAt(cursor);
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'");
        cursor++;
    }

    private boolean hasElementSeparator() throws CommandSyntaxException {
        skipWhitespace();
        if (canRead() && peek() == ',') {
            cursor++;
            skipWhitespace();
            return true;
        }
        return false;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readUnquoted() {
        int start = cursor;
        while (canRead() && unquotedChar(peek())) cursor++;
        return text.substring(start, cursor);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = peek();
        cursor++;
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(cursor++);
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw error("Invalid escape sequence '" + c + "' in quoted string");
                }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readKey() throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead()) throw error("Expected key");
        char c = peek();
        String key = c == '"' || c == '\'' ? readQuoted() : readUnquoted();
        if (key.isEmpty() && !(c == '"' || c == '\'')) throw error("Expected key");
        return key;
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            int start = cursor;
            String key = readKey();
            if (key.isEmpty()) {
                cursor = start;
                throw error("Expected key");
            }
            expect(':');
            tag.put(key, readValue());
            if (!hasElementSeparator()) break;
            if (!canRead()) throw error("Expected key");
        }
        expect('}');
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead()) throw error("Expected value");
        char c = peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return StringTag.valueOf(readQuoted());
        String s = readUnquoted();
        if (s.isEmpty()) throw error("Expected value");
        return type(s);
    }

    private static Tag type(String s) {
        try {
            if (BYTE.matcher(s).matches()) return ByteTag.valueOf(Byte.parseByte(s.substring(0, s.length() - 1)));
            if (INT.matcher(s).matches()) return IntTag.valueOf(Integer.parseInt(s));
            if ("true".equalsIgnoreCase(s)) return ByteTag.ONE;
            if ("false".equalsIgnoreCase(s)) return ByteTag.ZERO;
        } catch (NumberFormatException ignored) {
            // Out of range: kept as text, as the game does.
        }
        return StringTag.valueOf(s);
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            int start = cursor;
            Tag value = readValue();
            if (!list.addTag(list.size(), value)) {
                cursor = start;
                throw error("Can't insert " + value.getId() + " into list of " + list.getElementType());
            }
            if (!hasElementSeparator()) break;
            if (!canRead()) throw error("Expected value");
        }
        expect(']');
        return list;
    }
}
