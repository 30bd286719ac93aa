package cm.qrcode.barcode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cm.qrcode.barcode.database.DatabaseHelper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the tests do on the screens as a person would. */
public final class AppDriver {

    private AppDriver() {
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void setText(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Decodes the image an ImageView shows back into its text with ZXing. */
    public static String decode(ImageView imageView) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The history rows, oldest first: raw text, type, shown text, barcode flag. */
    public static List<List<String>> history(Context context) {
        List<List<String>> rows = new ArrayList<>();
        try (DatabaseHelper helper = new DatabaseHelper(context);
             Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT scanned_text, code_type, result_text, barcode_type FROM history ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                rows.add(List.of(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return rows;
    }

    /**
     * Saves through a Save button's dialog under the given name and type (0 PNG, 1 JPEG), and
     * returns the bytes written to the QRBarcodeScanner folder.
     */
    public static byte[] save(View saveButton, String name, int type) throws Exception {
        saveAs(saveButton, name, type);
        File file = new File(Environment.getExternalStorageDirectory(),
                "QRBarcodeScanner/" + name + (type == 0 ? ".PNG" : ".JPEG"));
        assertTrue(file + " is written", file.isFile());
        return Files.readAllBytes(file.toPath());
    }

    /** Fills a Save button's dialog with the name and type (0 PNG, 1 JPEG) and presses OK. */
    public static void saveAs(View saveButton, String name, int type) {
        saveButton.performClick();
        idle();
        AlertDialog dialog = latestDialog();
        setText(dialog, R.id.edtFileName, name);
        ((Spinner) dialog.findViewById(R.id.spFileType)).setSelection(type);
        idle();
        clickOk(dialog);
    }

    /** Checks that the latest toast reports an error. */
    public static void assertErrorShown() {
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Error: "));
    }

    /** Puts a plain file where the save folder goes, so no image file can be opened in it. */
    public static File blockSaveFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "QRBarcodeScanner");
        assertTrue(folder.createNewFile());
        return folder;
    }
}
