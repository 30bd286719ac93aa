/*
 * Robolectric tests for the Scan screen. scan() presses Scan, checks that ZXing's CaptureActivity
 * was started for a result, and answers with that activity's result extras, or with a cancel when
 * contents is null. The tests then check the shown text, the newest history row, the image decoded
 * back, saving, clipboard copy and the storage permission request made at start.
 */
package cm.qrcode.barcode.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.qrcode.barcode.MainActivity;
import cm.qrcode.barcode.R;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static cm.qrcode.barcode.AppDriver.*;

/**
 * Native graphics give the result image real pixels for decode().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh MainActivity, which opens on the Scan screen.
        activity = start();
    }

    /** Presses Scan and hands back what the camera read, as ZXing's scanner does. */
    private String scan(String contents, String format) {
        activity.findViewById(R.id.btnScan).performClick();
        // A null here, meaning nothing was started for a result, makes the test throw.
        Intent scanIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
        // The extra keys are the ones ZXing's scanner puts in its result intent.
        Intent read = contents == null ? null : new Intent()
                .putExtra("SCAN_RESULT", contents)
                .putExtra("SCAN_RESULT_FORMAT", format)
                .putExtra("SCAN_RESULT_IMAGE_PATH", "/tmp/scanned.jpg");
        // A null intent arrives with RESULT_CANCELED, as when the user leaves the scanner.
        shadowOf(activity).receiveResult(scanIntent, read == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, read);
        idle();
        return ((TextView) activity.findViewById(R.id.tvResult)).getText().toString();
    }

    private List<String> lastRow() {
        List<List<String>> rows = history(activity);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void rawKindsAreShownAsReadAndRecorded() throws Exception {
        // These kinds are shown unchanged, and the second column is the expected code_type. All
        // three SMS prefix spellings map to sms, and mailto counts as contact.
        String[][] cases = {
                {"https://example.com/page", "web"},
                {"mailto:john@example.com", "contact"},
                {"sms:5551234:hi", "sms"}, {"SMSTO:5551234:hi", "sms"}, {"SMS:5551234:hi", "sms"},
                {"tel:5551234", "phone"},
                {"just some words", "text"},
        };
        for (String[] kind : cases) {
            assertEquals(kind[0], scan(kind[0], "QR_CODE"));
            // The history row holds the raw text, the type, the same text as shown, and 0 for not
            // linear.
            assertEquals(Arrays.asList(kind[0], kind[1], kind[0], "0"), lastRow());
            assertEquals(kind[0], decode(activity.findViewById(R.id.imageScanResult)));
            if (kind[1].equals("web")) {
                assertEquals(1, ((TextView) activity.findViewById(R.id.tvResult)).getUrls().length);
            }
        }
        // Each scan writes exactly one row, with none skipped or merged.
        assertEquals(cases.length, history(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewScan).getVisibility());
    }

    @Test
    public void cardsAreParsedIntoReadableText() {
        // Structured codes are shown as "Label: value" lines, while the history raw text stays the
        // scanned code. In the vCard case, the empty ORG, TITLE and REV give no line, and the two
        // equal ADR values ";;1 Main St" merge and lose their leading separators to give "1 Main
        // St". The event is recorded as contact and the geo code as web.
        String[][] cases = {
                {"MECARD:N:Doe,John;TEL:5551234;EMAIL:john@example.com;;", "contact",
                        "Name: John Doe\nPhone: 5551234\nEmail: john@example.com"},
                {"BEGIN:VCARD\nVERSION:3.0\nN:Jane Roe;\nFN:Jane Roe\nORG:\nTITLE:\nTEL;TYPE=WORK,VOICE:5550000\n"
                        + "ADR;TYPE=WORK,PREF:;;1 Main St\nLABEL;TYPE=WORK,PREF:1 Main St\nADR;TYPE=HOME:;;1 Main St\n"
                        + "LABEL;TYPE=HOME:1 Main St\nEMAIL:jane@example.com\nREV:\nEND:VCARD", "contact",
                        "Name: Jane Roe\nPhone: 5550000\nAddress: 1 Main St\nEmail: jane@example.com"},
                {"WIFI:S:Home;T:WPA;P:abc;;", "wifi", "SSID: Home\nPassword: abc\nSecurity: WPA"},
                {"BEGIN:VEVENT\nSUMMARY:Launch\nDTSTART:20261217T093000Z\nDTEND:20261217T103000Z\nLOCATION:Room 1\nEND:VEVENT",
                        "contact", "Event: Launch\nStart: 2026-12-17 09:30 UTC\nEnd: 2026-12-17 10:30 UTC\nLocation: Room 1"},
                {"geo:48.8584,2.2945", "web", "Latitude: 48.8584\nLongitude: 2.2945"},
        };
        for (String[] kind : cases) {
            assertEquals(kind[2], scan(kind[0], "QR_CODE"));
            assertEquals(Arrays.asList(kind[0], kind[1], kind[2], "0"), lastRow());
        }
    }

    @Test
    public void linearBarcodeIsShownAsBarcodeAndFlagged() throws Exception {
        // A non-QR format shows a "Barcode: " heading, the format name and the number, and sets
        // the flag to 1. The drawn image is 1200 pixels wide.
        assertEquals("Barcode: \nEAN_13\n\n5901234123457", scan("5901234123457", "EAN_13"));
        assertEquals(Arrays.asList("5901234123457", "barcode", "5901234123457", "1"), lastRow());
        ImageView image = activity.findViewById(R.id.imageScanResult);
        assertEquals("5901234123457", decode(image));
        assertEquals(1200, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void cancelledScanShowsToastOnly() {
        scan(null, null);
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast());
        // The result card stays hidden and no history row is written.
        assertEquals(View.GONE, activity.findViewById(R.id.cardViewScan).getVisibility());
        assertTrue(history(activity).isEmpty());
    }

    @Test
    public void savesScannedImageAsPngOrJpeg() throws Exception {
        scan("hello", "QR_CODE");
        View saveButton = activity.findViewById(R.id.btnSave);
        assertEquals(View.VISIBLE, saveButton.getVisibility());
        // Two saves under one name but different types, each checked by its file's leading bytes.
        byte[] png = save(saveButton, "scanned", 0);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        byte[] jpeg = save(saveButton, "scanned", 1);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }

    @Test
    public void saveIntoUnwritableFolderShowsError() throws Exception {
        scan("hello", "QR_CODE");
        // A plain file in place of the folder leaves no image file openable, so saving must end in
        // an error toast.
        blockSaveFolder();
        saveAs(activity.findViewById(R.id.btnSave), "scanned", 0);
        assertErrorShown();
    }

    @Test
    public void longPressCopiesShownText() {
        scan("WIFI:S:Home;T:WPA;P:abc;;", "QR_CODE");
        // A long press copies the parsed text shown on the card, not the raw Wi-Fi code.
        activity.findViewById(R.id.cardViewScan).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SSID: Home\nPassword: abc\nSecurity: WPA", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void asksForStoragePermissionsOnlyWhenBothAreMissing() {
        // At start, with neither storage permission granted, both are requested in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With only read granted, a newly started activity requests nothing even though write is
        // still missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity granted = start();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
