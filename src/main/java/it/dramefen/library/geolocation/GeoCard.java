package it.dramefen.library.geolocation;

import it.dramefen.library.CardText;

/**
 * A place read from a "geo:" URI.
 */
public class GeoCard {

    String latitude;
    String longitude;
    String altitude;
    String query;

    /** One "Label: value" line for each field found. */
    public String buildString() {
        return CardText.lines("Latitude", latitude, "Longitude", longitude, "Altitude", altitude,
                "Place", query);
    }
}
