package it.dramefen.library.vcard;

import it.dramefen.library.CardText;

/**
 * The fields of a vCard contact; a field the card does not hold stays null.
 */
public class VCard {

    String name;
    String organization;
    String title;
    String telephone;
    String address;
    String email;
    String url;
    String note;

    /** One "Label: value" line for each field found. */
    public String buildString() {
        return CardText.lines("Name", name, "Organization", organization, "Title", title,
                "Phone", telephone, "Address", address, "Email", email, "URL", url, "Note", note);
    }
}
