package it.dramefen.library.mecard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads MECARD contacts such as "MECARD:N:Doe,John;TEL:5551234;EMAIL:john@example.com;;".
 */
public class MeCardParser {

    private MeCardParser() {
    }

    public static MeCard parse(String code) {
        Map<String, String> fields = fields(code);
        MeCard meCard = new MeCard();
        String name = fields.get("N");
        if (name != null) {
            // "Last,First" becomes "First Last".
            String[] parts = name.split(",", 2);
            meCard.name = parts.length == 2 ? (parts[1].trim() + " " + parts[0].trim()).trim() : name;
        }
        meCard.telephone = fields.get("TEL");
        meCard.email = fields.get("EMAIL");
        meCard.address = fields.get("ADR");
        meCard.url = fields.get("URL");
        meCard.birthday = fields.get("BDAY");
        meCard.note = fields.get("NOTE");
        return meCard;
    }

    /**
     * Splits the "KEY:value;KEY:value;;" body that follows the scheme (MECARD:, WIFI:) into its
     * fields, in any order. "\;", "\:", "\," and "\\" stand for the character itself; a key that
     * repeats keeps its values joined by ", ".
     */
    public static Map<String, String> fields(String code) {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = code.substring(code.indexOf(':') + 1);
        for (String field : body.split("(?<!\\\\);")) {
            int colon = field.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = field.substring(0, colon).trim().toUpperCase();
            String value = field.substring(colon + 1).replaceAll("\\\\(.)", "$1");
            fields.merge(key, value, (first, next) -> first + ", " + next);
        }
        return fields;
    }
}
