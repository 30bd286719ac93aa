package it.dramefen.library.wifi;

/**
 * A Wi-Fi network read from a "WIFI:" code; a field the code does not hold stays null.
 */
public class WifiCard {

    String sid;
    String password;
    String type;

    public String getSid() {
        return sid;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }
}
