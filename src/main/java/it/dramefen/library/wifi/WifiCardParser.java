package it.dramefen.library.wifi;

import it.dramefen.library.mecard.MeCardParser;

import java.util.Map;

/**
 * Reads Wi-Fi codes such as "WIFI:S:Home;T:WPA;P:abc;;", written in MECARD's field syntax.
 */
public class WifiCardParser {

    private WifiCardParser() {
    }

    public static WifiCard parse(String code) {
        Map<String, String> fields = MeCardParser.fields(code);
        WifiCard wifiCard = new WifiCard();
        wifiCard.sid = fields.get("S");
        wifiCard.password = fields.get("P");
        wifiCard.type = fields.get("T");
        return wifiCard;
    }
}
