/*
 * Robolectric tests for the Create screen. setUp opens the app and selects the Create tab. Each
 * test then taps a list row, fills the input dialog and presses OK. Checks cover the image decoded
 * back with ZXing, the text in the result dialog and the newest history row. Rows 0 to 6 serve web
 * link, Wi-Fi, contact, phone, text, SMS and a linear barcode.
 */
package cm.qrcode.barcode.Fragments;

import static cm.qrcode.barcode.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import cm.qrcode.barcode.MainActivity;
import cm.qrcode.barcode.R;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics give the generated bitmaps real pixels, which decode() needs to read the codes
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateQRFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navCreate);
        // Runs the pending fragment transaction so the Create list exists before any test taps it.
        idle();
    }

    /** Taps the list's row and returns its input dialog. */
    private AlertDialog tapRow(int row) {
        ListView list = activity.findViewById(R.id.listViewQRCreate);
        // The view argument can be null here because the click goes to the list's item listener,
        // with the row used as both position and id.
        list.performItemClick(null, row, row);
        idle();
        return latestDialog();
    }

    private FullScreenDialogFragment resultDialog() {
        // Null means no result dialog was opened, or it has already been closed.
        return (FullScreenDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private ShowQRFragment shown() {
        // The dialog's first child fragment holds the image, result text and Save button, and the
        // tests read these fields directly.
        return (ShowQRFragment) resultDialog().getChildFragmentManager().getFragments().get(0);
    }

    /** Checks what the result dialog shows: the encoded text, the shown text and the history row. */
    private void assertCreated(String encoded, String shownText, List<String> historyRow) throws Exception {
        ShowQRFragment shown = shown();
        assertEquals(encoded, decode(shown.imgQR));
        assertEquals(shownText, shown.tvResult.getText().toString());
        List<List<String>> rows = history(activity);
        // Only the newest row is compared, so earlier creations in the same test do not affect the
        // check.
        assertEquals(historyRow, rows.get(rows.size() - 1));
    }

    @Test
    public void webLinkGetsHttpAndInvalidUrlIsRefused() throws Exception {
        AlertDialog dialog = tapRow(0);
        setText(dialog, R.id.edtQRWeb, "not a url");
        clickOk(dialog);
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
        assertNull(resultDialog());

        dialog = tapRow(0);
        setText(dialog, R.id.edtQRWeb, " Example.com/Page?id=AbC ");
        clickOk(dialog);
        String url = "http://Example.com/Page?id=AbC";
        assertCreated(url, url, Arrays.asList(url, "web", url, "0"));
        // Exactly one link span shows that the result text is linkified.
        assertEquals(1, shown().tvResult.getUrls().length);

        dialog = tapRow(0);
        setText(dialog, R.id.edtQRWeb, "HTTPS://Example.com/Page");
        clickOk(dialog);
        assertEquals("HTTPS://Example.com/Page", decode(shown().imgQR));
    }

    @Test
    public void eachQrTypeIsEncodedShownAndRecorded() throws Exception {
        AlertDialog dialog = tapRow(1);
        setText(dialog, R.id.edtQRWifiSSID, "Home");
        setText(dialog, R.id.edtQRWifiPass, "abc");
        ((RadioButton) dialog.findViewById(R.id.rbWifiWEP)).setChecked(true);
        clickOk(dialog);
        // For Wi-Fi, the history raw text holds only the SSID. The shown text lists type, SSID,
        // password and the hidden flag.
        assertCreated("WIFI:T:WEP;S:Home;P:abc;H:false;", "WIFI\nType: WEP\nSSID: Home\nPassword: abc\nHidden network: false",
                Arrays.asList("Home", "wifi", "WIFI\nType: WEP\nSSID: Home\nPassword: abc\nHidden network: false", "0"));

        dialog = tapRow(2);
        setText(dialog, R.id.edtQRContactName, "Jane Roe");
        setText(dialog, R.id.edtQRContactLocation, "1 Main St");
        setText(dialog, R.id.edtQRContactTel, "5550000");
        setText(dialog, R.id.edtQRContactEmail, "jane@example.com");
        clickOk(dialog);
        String shownContact = "VCARD\nVersion 3.0\nName :Jane Roe\nTel :5550000\nAddress :1 Main St\nEmail :jane@example.com\nEND:VCARD";
        String vCard = decode(shown().imgQR);
        // Only the start of the vCard is fixed, so the encoder may add later lines. The decoded
        // text then serves as the expected content.
        assertTrue(vCard, vCard.startsWith("BEGIN:VCARD\nVERSION:3.0\nN:Jane Roe;\nFN:Jane Roe\n"));
        // A contact's history raw text is a name and phone summary, not the vCard itself.
        assertCreated(vCard, shownContact, Arrays.asList("Name: Jane Roe Phone :5550000", "contact", shownContact, "0"));

        dialog = tapRow(3);
        setText(dialog, R.id.edtQRTelephone, "5551234");
        clickOk(dialog);
        assertCreated("tel:5551234", "Phone Number\n5551234", Arrays.asList("5551234", "phone", "Phone Number\n5551234", "0"));

        dialog = tapRow(4);
        setText(dialog, R.id.edtQRText, "Hello there");
        clickOk(dialog);
        assertCreated("Hello there", "Hello there", Arrays.asList("Hello there", "text", "Hello there", "0"));

        dialog = tapRow(5);
        setText(dialog, R.id.edtQRSMSPhone, "5551234");
        setText(dialog, R.id.edtQRSMSText, "hi");
        clickOk(dialog);
        String shownSms = "SMS Phone:\n\n5551234\n\nSMS Text: \n\nhi";
        assertCreated("SMSTO:5551234:hi", shownSms, Arrays.asList("SMS Phone: 5551234 Text: hi", "sms", shownSms, "0"));
        // ZXing's own parser must read the created SMSTO text with its body intact.
        SMSParsedResult sms = (SMSParsedResult) ResultParser.parseResult(new Result("SMSTO:5551234:hi", null, null, BarcodeFormat.QR_CODE));
        assertEquals("hi", sms.getBody());
        // Five creations in this test give five rows, so each created code writes exactly one
        // history row.
        assertEquals(5, history(activity).size());
    }

    @Test
    public void code39BarcodeIsEncodedAndFlagged() throws Exception {
        AlertDialog dialog = tapRow(6);
        setText(dialog, R.id.edtQRBarcode, "ABC-123");
        clickOk(dialog);
        // Flag 1 in history marks a linear code, and its image is 1200 pixels wide.
        assertCreated("ABC-123", "ABC-123", Arrays.asList("ABC-123", "barcode", "ABC-123", "1"));
        assertEquals(1200, shown().imgQR.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void inputNoCodeCanHoldShowsErrorAndNoImage() {
        // Each pair gives a row and its input: empty text, 8000 characters that are more than a QR
        // code holds, an empty barcode, and a non-ASCII character the barcode rejects.
        String[][] cases = {{"4", ""}, {"4", "x".repeat(8000)}, {"6", ""}, {"6", "Café"}};
        for (String[] input : cases) {
            AlertDialog dialog = tapRow(Integer.parseInt(input[0]));
            setText(dialog, input[0].equals("4") ? R.id.edtQRText : R.id.edtQRBarcode, input[1]);
            clickOk(dialog);
            assertErrorShown();
            assertNull(resultDialog());
        }
        // No rejected input may add a history row.
        assertTrue(history(activity).isEmpty());
    }

    @Test
    public void createdImageIsSavedAndDialogCloses() throws Exception {
        AlertDialog dialog = tapRow(4);
        setText(dialog, R.id.edtQRText, "Hello there");
        clickOk(dialog);
        // A plain file first occupies the folder's path, so the first save must end in an error
        // toast. After the file is deleted, both the PNG and the JPEG save write files.
        File blocked = blockSaveFolder();
        saveAs(shown().btnSave, "created", 0);
        assertErrorShown();
        assertTrue(blocked.delete());
        byte[] png = save(shown().btnSave, "created", 0);
        // PNG files begin with 0x89 'P' 'N' 'G', and JPEG files begin with 0xFF 0xD8.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        byte[] jpeg = save(shown().btnSave, "created", 1);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));

        ArrayList<View> title = new ArrayList<>();
        ArrayList<View> close = new ArrayList<>();
        resultDialog().getView().findViewsWithText(title, "QR Code", View.FIND_VIEWS_WITH_TEXT);
        resultDialog().getView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        // The dialog title appears once, and pressing Close removes the tagged fragment.
        assertEquals(1, title.size());
        close.get(0).performClick();
        idle();
        assertNull(resultDialog());
    }
}
