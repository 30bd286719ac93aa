/*
 * Reads a calendar event through VCardParser.properties, which joins folded lines and drops
 * parameters. Summary, location and description are copied as they stand, and the start and end
 * values are rewritten into readable dates.
 */
package it.dramefen.library.vevent;

import it.dramefen.library.vcard.VCardParser;

import java.util.Map;

/**
 * Reads "BEGIN:VEVENT ... END:VEVENT" events, written in vCard's content line syntax.
 */
public class VEventParser {

    private VEventParser() {
    }

    public static VEvent parse(String code) {
        Map<String, String> properties = VCardParser.properties(code);
        VEvent vEvent = new VEvent();
        vEvent.summary = properties.get("SUMMARY");
        vEvent.start = readableDate(properties.get("DTSTART"));
        vEvent.end = readableDate(properties.get("DTEND"));
        vEvent.location = properties.get("LOCATION");
        vEvent.description = properties.get("DESCRIPTION");
        return vEvent;
    }

    /** "20261217" gives "2026-12-17", "20261217T093000Z" gives "2026-12-17 09:30 UTC"; other text stays. */
    private static String readableDate(String date) {
        // The three anchored patterns run in order and change only a whole-string match.
        // "20261217T093000Z" matches the first and becomes "2026-12-17 09:30 UTC", which the later
        // patterns cannot match. Seconds are dropped, and a value without Z gets no UTC.
        return date == null ? null : date
                .replaceFirst("^(\\d{4})(\\d{2})(\\d{2})T(\\d{2})(\\d{2})\\d{0,2}Z$", "$1-$2-$3 $4:$5 UTC")
                .replaceFirst("^(\\d{4})(\\d{2})(\\d{2})T(\\d{2})(\\d{2})\\d{0,2}$", "$1-$2-$3 $4:$5")
                .replaceFirst("^(\\d{4})(\\d{2})(\\d{2})$", "$1-$2-$3");
    }
}
