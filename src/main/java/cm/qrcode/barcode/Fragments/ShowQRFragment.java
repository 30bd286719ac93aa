/*
 * Serves as the body of a full-screen dialog that shows a code image and its text, passed in
 * through fragment arguments. When the view is created, the arguments fill the text view and
 * image, and non-empty content is recorded as a database row. The save button writes the decoded
 * bitmap to external storage as PNG or JPEG, chosen in a small dialog. The dialog controller is
 * kept when the dialog is created; discard closes it, and confirm does nothing.
 */
package cm.qrcode.barcode.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import cm.qrcode.barcode.R;
import cm.qrcode.barcode.database.DatabaseHelper;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowQRFragment extends Fragment implements FullScreenDialogContent {

    View myView;
    MaterialTextView tvResult;
    ImageView imgQR;
    MaterialButton btnSave;
    FullScreenDialogController dialogController;
    Bitmap bitmap;
    DatabaseHelper myDB;
    /**
     * Holds "0" until the spinner reports a choice. Any value other than "PNG" is compressed as
     * JPEG, and the value also becomes the file extension.
     */
    String fileType = "0";

    public ShowQRFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_showqr, container, false);

        tvResult = myView.findViewById(R.id.tvShowQR);
        imgQR = myView.findViewById(R.id.imgShowQRCode);
        btnSave = myView.findViewById(R.id.btnQRShowSave);
        myDB = new DatabaseHelper(getActivity().getApplicationContext());

        // Without arguments, nothing is shown or stored, and bitmap stays null.
        if (getArguments() != null) {
            byte[] qrcode = getArguments().getByteArray("qrcode");
            String qrcodeContent = getArguments().getString("qrcodeContent");
            String qrcodeText = getArguments().getString("qrcodeText");
            String qrcodeIcon = getArguments().getString("qrcodeIcon");
            int qrcodeBarcode = getArguments().getInt("qrcodeBarcode");

            // Text is shown and a row added only when the content is non-empty. The image below is
            // decoded either way.
            if (!TextUtils.isEmpty(qrcodeContent)) {
                // String.valueOf on the Pattern gives its regex source, and matches needs the
                // whole content to be one web URL before links are added.
                if (qrcodeContent.matches(String.valueOf(Patterns.WEB_URL))) {
                    tvResult.setText(qrcodeContent);
                    Linkify.addLinks(tvResult, Linkify.WEB_URLS);
                } else {
                    tvResult.setText(qrcodeContent);
                }
                // Arguments map as follows: qrcodeText is the scanned text, qrcodeIcon the
                // category, and qrcodeContent the result text. Because this runs inside
                // onCreateView, each new view with content adds another row.
                AddData(qrcodeText, qrcodeIcon, qrcodeContent, qrcodeBarcode);
            }
            // Decodes the whole byte array as an image. Bytes that are not a decodable image yield
            // null, which leaves the image view empty.
            bitmap = BitmapFactory.decodeByteArray(qrcode, 0, qrcode.length);
            imgQR.setImageBitmap(bitmap);
        }
        // Offers the same save flow as the scan screen: <external
        // root>/QRBarcodeScanner/<name>.<type>, created on demand.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_filepath, null);
                Context context = myView.getContext();
                final TextInputEditText edtFileName = dialogView.findViewById(R.id.edtFileName);
                final String[] fileTypes = {"PNG", "JPEG"};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        context, R.layout.spinner_item, fileTypes);

                final AppCompatSpinner spFileType = dialogView.findViewById(R.id.spFileType);
                spFileType.setAdapter(spinnerArrayAdapter);
                spFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the choice in the shared field read by the OK handler. The
                        // spinner usually reports position 0 on display, so "PNG" is selected
                        // unless changed.
                        fileType = fileTypes[position];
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

                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QRBarcodeScanner";
                        File dir = new File(filepath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // With name "menu" and type "JPEG", the file is
                        // .../QRBarcodeScanner/menu.JPEG.
                        File fileImageSaved = new File(dir, "/" + fileName + "." + fileType);

                        try {
                            fileOutputStream = new FileOutputStream(fileImageSaved);
                        } catch (FileNotFoundException e) {
                            Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            // If the file cannot be opened, the error is shown and nothing is
                            // written.
                            return;
                        }

                        if (fileType.equals("PNG")) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }

                        // A failure to flush or close is only logged, and the "Saved to" toast is
                        // then skipped.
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
        return myView;
    }

    /**
     * Uses the helper created in onCreateView, so it must not run before that method.
     */
    private void AddData(String scannedText, String codeType, String resultText, int barcode_type) {
        myDB.addData(scannedText, codeType, resultText, barcode_type);
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        // Keeps the controller handed over by the full-screen dialog library.
        this.dialogController = dialogController;
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialogController) {
        // Confirm performs no action here and returns false.
        return false;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialogController) {
        // Closes the full-screen dialog through its controller and returns true.
        dialogController.discard();
        return true;
    }
}
