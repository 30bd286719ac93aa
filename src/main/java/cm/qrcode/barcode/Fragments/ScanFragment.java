/*
 * Scans a barcode or QR code through the ZXing intent integrator, then shows and records the
 * result. The scan button calls openScanner, and the scanner's answer comes back through
 * onActivityResult. That method redraws an image of the code into the shared bitmap field. It then
 * sorts the decoded text into a category, shows a readable form in the result card, and stores a
 * history row through AddData. The save button later writes that same bitmap to external storage
 * in the format picked in a dialog. A long press on the card copies the shown text. Storage
 * permissions are requested each time the view is created.
 */
package cm.qrcode.barcode.Fragments;

import android.Manifest.permission;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cm.qrcode.barcode.R;
import cm.qrcode.barcode.database.DatabaseHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import it.dramefen.library.geolocation.GeoCardParser;
import it.dramefen.library.mecard.MeCard;
import it.dramefen.library.mecard.MeCardParser;
import it.dramefen.library.vcard.VCardParser;
import it.dramefen.library.vevent.VEventParser;
import it.dramefen.library.wifi.WifiCard;
import it.dramefen.library.wifi.WifiCardParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public class ScanFragment extends Fragment {

    private View myView;
    private MaterialButton btnScan, btnSave;
    private TextView tvResult;
    private ImageView imageView;
    private CardView cardView;
    /**
     * Holds the last image made by onActivityResult and is read by the save dialog. It stays null
     * until a scan returns an image path and encoding succeeds. A later scan without an image path
     * leaves the previous bitmap in place.
     */
    Bitmap bitmap = null;
    /**
     * Request code sent with the storage permission request in getRuntimePermissions.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT = 1;
    /**
     * Holds "0" until the spinner reports a selection, then "PNG" or "JPEG". It serves both as the
     * file extension and as the compression choice. Any value other than "PNG", including the
     * initial "0", is compressed as JPEG.
     */
    String fileType = "0";
    SharedPreferences myPreferences;
    SharedPreferences.Editor myPrefsEditor;

    public ScanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_scan, container, false);

        //Initialize Buttons
        btnScan = myView.findViewById(R.id.btnScan);
        btnSave = myView.findViewById(R.id.btnSave);
        tvResult = myView.findViewById(R.id.tvResult);
        imageView = myView.findViewById(R.id.imageScanResult);
        cardView = myView.findViewById(R.id.cardViewScan);

        // Opens the private "myprefs" store and keeps an editor for it. Both are tied to the
        // hosting activity, so this needs the fragment to be attached.
        myPreferences = getActivity().getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        myPrefsEditor = myPreferences.edit();

        //Get Runtime Permission
        getRuntimePermissions();

        // The result card stays hidden until onActivityResult fills it after the first successful
        // scan.
        cardView.setVisibility(View.GONE);
        //Set onClick Listener
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows every format the integrator knows, and uses the qrcode string resource as
                // the on-screen prompt.
                openScanner(IntentIntegrator.ALL_CODE_TYPES, R.string.qrcode);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog, spinner and file name field are rebuilt on every click. No choice
                // carries over except the shared fileType field.
                AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_filepath, null);
                Context context = myView.getContext();

                TextInputEditText edtFileName = dialogView.findViewById(R.id.edtFileName);

                final String[] fileTypes = {"PNG", "JPEG"};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        context, R.layout.spinner_item, fileTypes);

                final AppCompatSpinner spFileType = dialogView.findViewById(R.id.spFileType);
                spFileType.setAdapter(spinnerArrayAdapter);
                // Writes the pick into the fragment's fileType field, which the OK handler reads.
                // The spinner usually reports its first item once shown, so "PNG" is selected
                // unless the user changes it.
                spFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        fileType = fileTypes[position];
                        Log.d("scansp", fileType);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName = edtFileName.getText().toString();
                        FileOutputStream fileOutputStream = null;

                        // The folder is fixed under the external storage root. mkdirs also creates
                        // missing parents, and its boolean result is not checked.
                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QRBarcodeScanner";
                        File dir = new File(filepath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // With name "ticket" and type "PNG", the file is
                        // <root>/QRBarcodeScanner/ticket.PNG. The leading "/" in the child still
                        // resolves inside dir.
                        File fileImageSaved = new File(dir, "/" + fileName + "." + fileType);

                        try {
                            // On failure the handler shows the error and returns early, so nothing
                            // is written and the toast about saving is not shown.
                            fileOutputStream = new FileOutputStream(fileImageSaved);
                        } catch (FileNotFoundException e) {
                            Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (fileType.equals("PNG")) {
                            // Quality 100 means the least lossy JPEG; PNG is lossless and ignores
                            // the value.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }

                        // Flush, then close. The toast shows only the folder, not the file name. A
                        // failure here is only printed to the log.
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            Toast.makeText(getActivity().getApplicationContext(), "Saved to: " + filepath, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setView(dialogView);
                builder.show();

            }
        });

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies what the card displays, which can differ from the raw scan. For Wi-Fi it
                // is the formatted SSID, Password and Security lines, and for contact cards it is
                // the parsed string.
                ClipData clip = ClipData.newPlainText(null, tvResult.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(myView.getContext(), "Copied", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed, so other click handling on the
                // card can still run.
                return false;
            }
        });
        return myView;
    }

    public void openScanner(Collection<String> desiredBarcodeFormats, int prompt) {
        // Binding the integrator to this fragment sends the scan result to this fragment's
        // onActivityResult rather than the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        //Barcode or QRCodes
        integrator.setDesiredBarcodeFormats(desiredBarcodeFormats);
        integrator.setPrompt(getString(prompt));
        // Asks the scanner to save the captured frame and return its path. onActivityResult uses
        // the presence of that path as the signal to build an image.
        integrator.setBarcodeImageEnabled(true);
        // Camera index 0 selects the device's first camera.
        integrator.setCameraId(0);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the integrator's, so
        // unrelated activity results fall through untouched.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            // Null contents is how the integrator reports a cancelled scan. In that case the card
            // and the database are left unchanged.
            if (intentResult.getContents() == null) {
                Toast.makeText(myView.getContext(), R.string.scan_cancelled, Toast.LENGTH_SHORT).show();
            } else {
                // The returned image file itself is never read. The bitmap is re-encoded from the
                // decoded text instead.
                if (intentResult.getBarcodeImagePath() != null) {
                    try {
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

                        Toast.makeText(getActivity().getApplicationContext(),
                                intentResult.getFormatName(), Toast.LENGTH_LONG).show();

                        // QR codes are drawn as a 512×512 square. Other formats are drawn as a
                        // 1200×300 strip, with the format chosen by findBarcodeType.
                        if (intentResult.getFormatName().equals(BarcodeFormat.QR_CODE.name())) {
                            bitmap = barcodeEncoder.encodeBitmap(intentResult.getContents(), BarcodeFormat.QR_CODE, 512, 512);
                        } else {
                            bitmap = barcodeEncoder.encodeBitmap(intentResult.getContents(), findBarcodeType(intentResult.getFormatName()), 1200, 300);
                        }
                        imageView.setImageBitmap(bitmap);
                        btnSave.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                //Check Barcode Format
                if (intentResult.getContents().contains("http") || intentResult.getContents().contains("https:")) {
                    tvResult.setText(intentResult.getContents());
                    Linkify.addLinks(tvResult, Linkify.WEB_URLS);

                    // AddData receives the raw contents, a category tag, the text shown to the
                    // user, and barcode flag 0.
                    AddData(intentResult.getContents(), "web", intentResult.getContents(), 0);

                } else if (intentResult.getContents().contains("mailto")) {
                    tvResult.setText(intentResult.getContents());
                    Linkify.addLinks(tvResult, Linkify.EMAIL_ADDRESSES);
                    AddData(intentResult.getContents(), "contact", intentResult.getContents(), 0);
                } else if (intentResult.getContents().contains("sms:") || intentResult.getContents().contains("SMSTO") || intentResult.getContents().contains("SMS:")) {
                    tvResult.setText(intentResult.getContents());
                    Linkify.addLinks(tvResult, Linkify.PHONE_NUMBERS);
                    AddData(intentResult.getContents(), "sms", intentResult.getContents(), 0);
                } else if (intentResult.getContents().contains("MECARD") || intentResult.getContents().contains("BEGIN:MECARD")) {
                    // The raw MeCard is kept as the scanned text, while the parsed, readable
                    // string is saved as the result text.
                    MeCard meCard = MeCardParser.parse(intentResult.getContents());
                    tvResult.setText(meCard.buildString());
                    AddData(intentResult.getContents(), "contact", meCard.buildString(), 0);
                } else if (intentResult.getContents().contains("BEGIN:VCARD")) {
                    String vCard = VCardParser.parse(intentResult.getContents()).buildString();
                    tvResult.setText(vCard);
                    AddData(intentResult.getContents(), "contact", vCard, 0);
                } else if (intentResult.getContents().contains("WIFI")) {
                    WifiCard wifiCard = WifiCardParser.parse(intentResult.getContents());
                    // Builds a three-line summary from the parsed Wi-Fi fields. The same string is
                    // displayed and stored.
                    String wifiData = "SSID: " + wifiCard.getSid() + "\nPassword: " + wifiCard.getPassword() + "\nSecurity: " + wifiCard.getType();
                    tvResult.setText(wifiData);
                    AddData(intentResult.getContents(), "wifi", wifiData, 0);
                } else if (intentResult.getContents().contains("VEVENT")) {
                    String calendar = VEventParser.parse(intentResult.getContents()).buildString();
                    tvResult.setText(calendar);
                    AddData(intentResult.getContents(), "contact", calendar, 0);
                } else if (intentResult.getContents().startsWith("geo:")) {
                    String geolocation = GeoCardParser.parse(intentResult.getContents()).buildString();
                    tvResult.setText(geolocation);
                    AddData(intentResult.getContents(), "web", geolocation, 0);
                } else if (intentResult.getContents().contains("tel:")) {
                    tvResult.setText(intentResult.getContents());
                    Linkify.addLinks(tvResult, Linkify.PHONE_NUMBERS);
                    AddData(intentResult.getContents(), "phone", intentResult.getContents(), 0);
                } else if (isBarcode(intentResult.getFormatName())) {
                    String text = "Barcode: \n" + intentResult.getFormatName() + "\n\n" +
                            intentResult.getContents();
                    tvResult.setText(text);
                    // Flag 1 marks barcode rows. The stored result text is the raw contents, not
                    // the "Barcode:" heading shown on screen.
                    AddData(intentResult.getContents(), "barcode", intentResult.getContents(), 1);
                } else {
                    tvResult.setText(intentResult.getContents());
                    AddData(intentResult.getContents(), "text", intentResult.getContents(), 0);
                }
                // The card is shown for every non-cancelled scan, whichever branch ran.
                cardView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void AddData(String scannedText, String codeType, String resultText, int barcode_type) {
        // Creates a new helper with the application context on each call, then inserts one row per
        // scan.
        DatabaseHelper myDB = new DatabaseHelper(getActivity().getApplicationContext());
        myDB.addData(scannedText, codeType, resultText, barcode_type);
    }

    /**
     * Maps a ZXing format name to its BarcodeFormat; the strings match the enum constant names.
     * For example, "EAN_13" returns EAN_13. Any unlisted name falls back to QR_CODE, where an enum
     * lookup would throw.
     */
    private BarcodeFormat findBarcodeType(String format) {

        if (format.equals("AZTEC")) {
            return BarcodeFormat.AZTEC;
        }

        if (format.equals("CODABAR")) {
            return BarcodeFormat.CODABAR;
        }

        if (format.equals("CODE_39")) {
            return BarcodeFormat.CODE_39;
        }

        if (format.equals("CODE_93")) {
            return BarcodeFormat.CODE_93;
        }

        if (format.equals("CODE_128")) {
            return BarcodeFormat.CODE_128;
        }

        if (format.equals("DATA_MATRIX")) {
            return BarcodeFormat.DATA_MATRIX;
        }

        if (format.equals("EAN_8")) {
            return BarcodeFormat.EAN_8;
        }

        if (format.equals("EAN_13")) {
            return BarcodeFormat.EAN_13;
        }

        if (format.equals("ITF")) {
            return BarcodeFormat.ITF;
        }

        if (format.equals("MAXICODE")) {
            return BarcodeFormat.MAXICODE;
        }

        if (format.equals("PDF_417")) {
            return BarcodeFormat.PDF_417;
        }

        if (format.equals("QR_CODE")) {
            return BarcodeFormat.QR_CODE;
        }

        if (format.equals("RSS_14")) {
            return BarcodeFormat.RSS_14;
        }

        if (format.equals("RSS_EXPANDED")) {
            return BarcodeFormat.RSS_EXPANDED;
        }

        if (format.equals("UPC_A")) {
            return BarcodeFormat.UPC_A;
        }

        if (format.equals("UPC_E")) {
            return BarcodeFormat.UPC_E;
        }

        if (format.equals("UPC_EAN_EXTENSION")) {
            return BarcodeFormat.UPC_EAN_EXTENSION;
        }
        return BarcodeFormat.QR_CODE;
    }

    /**
     * Returns true for every name findBarcodeType maps except QR_CODE, and false for QR_CODE and
     * any other string.
     */
    private boolean isBarcode(String format) {

        if (format.equals("AZTEC")) {
            return true;
        }

        if (format.equals("CODABAR")) {
            return true;
        }

        if (format.equals("CODE_39")) {
            return true;
        }

        if (format.equals("CODE_93")) {
            return true;
        }

        if (format.equals("CODE_128")) {
            return true;
        }

        if (format.equals("DATA_MATRIX")) {
            return true;
        }

        if (format.equals("EAN_8")) {
            return true;
        }

        if (format.equals("EAN_13")) {
            return true;
        }

        if (format.equals("ITF")) {
            return true;
        }

        if (format.equals("MAXICODE")) {
            return true;
        }

        if (format.equals("PDF_417")) {
            return true;
        }

        if (format.equals("RSS_14")) {
            return true;
        }

        if (format.equals("RSS_EXPANDED")) {
            return true;
        }

        if (format.equals("UPC_A")) {
            return true;
        }

        if (format.equals("UPC_E")) {
            return true;
        }

        if (format.equals("UPC_EAN_EXTENSION")) {
            return true;
        }
        return false;
    }

    //Runtime permission
    private void getRuntimePermissions() {
        // Asks only on Android 6.0 and later, and only when both write and read access are
        // missing. It then requests both permissions in one call with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                getActivity().getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                getActivity().getApplicationContext(), permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT);
        }
    }
}
