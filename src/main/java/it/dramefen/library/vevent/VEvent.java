package it.dramefen.library.vevent;

import it.dramefen.library.CardText;

/**
 * A calendar event; a field the event does not hold stays null.
 */
public class VEvent {

    String summary;
    String start;
    String end;
    String location;
    String description;

    /** One "Label: value" line for each field found. */
    public String buildString() {
        return CardText.lines("Event", summary, "Start", start, "End", end,
                "Location", location, "Description", description);
    }
}
