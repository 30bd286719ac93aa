package it.dramefen.library.mecard;

import it.dramefen.library.CardText;

/**
 * The fields of a MECARD contact; a field the code does not hold stays null.
 */
public class MeCard {

    String name;
    String telephone;
    String email;
    String address;
    String url;
    String birthday;
    String note;

    /** One "Label: value" line for each field found. */
    public String buildString() {
        return CardText.lines("Name", name, "Phone", telephone, "Email", email, "Address", address,
                "URL", url, "Birthday", birthday, "Note", note);
    }
}
