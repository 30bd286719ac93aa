package it.dramefen.library.vcard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads "BEGIN:VCARD ... END:VCARD" contacts.
 */
public class VCardParser {

    private VCardParser() {
    }

    public static VCard parse(String code) {
        Map<String, String> properties = properties(code);
        VCard vCard = new VCard();
        vCard.name = properties.get("FN");
        if (vCard.name == null && properties.get("N") != null) {
            // N is "Family;Given;Additional;Prefix;Suffix": shown as "Given Family".
            String[] parts = properties.get("N").split(";", -1);
            vCard.name = ((parts.length > 1 ? parts[1] : "") + " " + parts[0]).trim();
        }
        vCard.organization = properties.get("ORG");
        vCard.title = properties.get("TITLE");
        vCard.telephone = properties.get("TEL");
        String address = properties.get("ADR");
        // ADR's components are separated by ";": the empty ones are left out.
        vCard.address = address == null ? null
                : String.join(", ", address.replaceAll("^[;\\s]+|[;\\s]+$", "").split("\\s*;[;\\s]*"));
        vCard.email = properties.get("EMAIL");
        vCard.url = properties.get("URL");
        vCard.note = properties.get("NOTE");
        return vCard;
    }

    /**
     * The content lines of a vCard or iCalendar text by property name, parameters dropped
     * ("TEL;TYPE=WORK:555" gives TEL = 555). Folded lines are joined; a property that repeats
     * keeps its distinct, non-empty values joined by ", "; "\n", "\," and "\;" are unescaped.
     */
    public static Map<String, String> properties(String code) {
        Map<String, Set<String>> values = new LinkedHashMap<>();
        for (String line : code.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).split(";")[0].trim().toUpperCase();
            String value = line.substring(colon + 1).trim()
                    .replace("\\n", "\n").replace("\\N", "\n").replaceAll("\\\\([,;\\\\])", "$1");
            if (!value.isEmpty()) {
                values.computeIfAbsent(name, key -> new LinkedHashSet<>()).add(value);
            }
        }
        Map<String, String> properties = new LinkedHashMap<>();
        values.forEach((name, set) -> properties.put(name, String.join(", ", set)));
        return properties;
    }
}
