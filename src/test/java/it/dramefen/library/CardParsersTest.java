/*
 * Each card parser gets a sample payload in its own text format, and the test compares the built
 * display string, or the Wi-Fi card's fields, with the expected text. The samples cover fields in
 * any order, backslash escapes, repeated and missing fields, folded vCard lines and extra parts of
 * geo URIs.
 */
package it.dramefen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.dramefen.library.geolocation.GeoCardParser;
import it.dramefen.library.mecard.MeCardParser;
import it.dramefen.library.vcard.VCardParser;
import it.dramefen.library.vevent.VEventParser;
import it.dramefen.library.wifi.WifiCard;
import it.dramefen.library.wifi.WifiCardParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardParsersTest {

    @Test
    public void meCardFieldsInAnyOrderWithEscapesAndGaps() {
        // Escaped semicolon and colon stay literal in the note, Doe,John prints as Jane-style
        // given then family name, and the output order is name, phone, email, note whatever the
        // input order.
        assertEquals("Name: John Doe\nPhone: 555\nEmail: a@b.c\nNote: x;y: z",
                MeCardParser.parse("MECARD:NOTE:x\\;y\\: z;EMAIL:a@b.c;TEL:555;N:Doe,John;;").buildString());
        // Repeated TEL values join with a comma and space; an N without a comma prints unchanged.
        assertEquals("Name: Cher\nPhone: 1, 2", MeCardParser.parse("MECARD:N:Cher;TEL:1;TEL:2;;").buildString());
    }

    @Test
    public void wifiFieldsInAnyOrderAndMissingPassword() {
        WifiCard own = WifiCardParser.parse("WIFI:T:WPA;S:Home;P:abc;H:false;");
        WifiCard reordered = WifiCardParser.parse("WIFI:P:abc;S:Home;T:WPA;;");
        for (WifiCard card : new WifiCard[]{own, reordered}) {
            assertEquals("Home", card.getSid());
            assertEquals("abc", card.getPassword());
            assertEquals("WPA", card.getType());
        }
        // The escaped semicolon stays inside the network name, and with no P field the password is
        // null rather than empty.
        WifiCard open = WifiCardParser.parse("WIFI:S:Caf\\;e;T:nopass;;");
        assertEquals("Caf;e", open.getSid());
        assertNull(open.getPassword());
    }

    @Test
    public void vCardUnfoldsLinesJoinsAddressAndFallsBackToN() {
        // A line starting with a space continues the previous one, so Spring and field unfold into
        // Springfield; empty address parts are dropped and the rest joined with commas, and with
        // no FN the name comes from N.
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Roe;Jane;;;\r\nTEL;TYPE=CELL:555\r\n"
                + "ADR;TYPE=HOME:;;1 Main St;Spring\r\n field;;12345;USA\r\nNOTE:line\\none\r\nEND:VCARD";
        assertEquals("Name: Jane Roe\nPhone: 555\nAddress: 1 Main St, Springfield, 12345, USA\nNote: line\none",
                VCardParser.parse(card).buildString());
    }

    @Test
    public void vEventDatesAreReadableAndMissingFieldsLeftOut() {
        // A date-only start prints as yyyy-MM-dd and a date-time end as yyyy-MM-dd HH:mm, with the
        // seconds dropped.
        assertEquals("Event: Trip\nStart: 2026-12-24\nEnd: 2026-12-26 18:00",
                VEventParser.parse("BEGIN:VEVENT\nSUMMARY:Trip\nDTSTART;VALUE=DATE:20261224\nDTEND:20261226T180000\nEND:VEVENT").buildString());
    }

    @Test
    public void geoGivesCoordinatesAltitudeAndPlace() {
        // The third number is the altitude and the u=10 parameter is not shown; with a q query the
        // plus becomes a space and gives the place.
        assertEquals("Latitude: 48.8584\nLongitude: 2.2945\nAltitude: 35",
                GeoCardParser.parse("geo:48.8584,2.2945,35;u=10").buildString());
        assertEquals("Latitude: 0\nLongitude: 0\nPlace: Eiffel Tower",
                GeoCardParser.parse("geo:0,0?q=Eiffel+Tower").buildString());
    }
}
