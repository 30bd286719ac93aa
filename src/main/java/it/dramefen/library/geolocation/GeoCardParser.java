/*
 * Parses a geo URI into a GeoCard. The body is the text after the first colon, the q parameter of
 * an optional query becomes the place, and the comma-separated values before any ';' parameter
 * become latitude, longitude and altitude.
 */
package it.dramefen.library.geolocation;

import android.net.Uri;

/**
 * Reads "geo:" URIs such as "geo:48.8584,2.2945", "geo:48.8584,2.2945,35" or
 * "geo:0,0?q=Eiffel+Tower".
 */
public class GeoCardParser {

    private GeoCardParser() {
    }

    public static GeoCard parse(String code) {
        GeoCard geoCard = new GeoCard();
        // With no colon, indexOf gives -1, so the whole string becomes the body.
        String body = code.substring(code.indexOf(':') + 1);
        int question = body.indexOf('?');
        if (question >= 0) {
            for (String parameter : body.substring(question + 1).split("&")) {
                if (parameter.startsWith("q=")) {
                    // '+' turns into a space before percent-decoding, so "q=Eiffel+Tower" gives
                    // "Eiffel Tower" while an encoded %2B stays a plus.
                    geoCard.query = Uri.decode(parameter.substring(2).replace('+', ' '));
                }
            }
            body = body.substring(0, question);
        }
        // Parameters such as ";u=35" follow the coordinates.
        String[] coordinates = body.split(";")[0].split(",");
        geoCard.latitude = coordinates[0].trim();
        // A missing longitude or altitude stays null, so CardText leaves its line out. An empty
        // body gives an empty latitude, which is dropped the same way.
        geoCard.longitude = coordinates.length > 1 ? coordinates[1].trim() : null;
        geoCard.altitude = coordinates.length > 2 ? coordinates[2].trim() : null;
        return geoCard;
    }
}
