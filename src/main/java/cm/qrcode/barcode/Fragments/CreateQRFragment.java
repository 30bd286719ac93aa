/*
 * Shows a list of seven code kinds: web link, Wi-Fi, contact, phone, text, SMS and a Code 39
 * barcode. Tapping a row opens an input dialog whose OK button builds a payload string from the
 * typed fields, renders it with ZXing's BarcodeEncoder into a Bitmap, compresses that to PNG bytes
 * and passes them with display strings in a Bundle to ShowQRFragment inside a full-screen dialog.
 * The click handler picks the branch by comparing the tapped row's label with string resources, so
 * the label array and the adapter's item list must stay in the same order. The encoder, the last
 * bitmap and the last full-screen dialog live in fields that each use overwrites. Every branch
 * repeats the same PNG, Bundle and dialog steps and differs only in payload, format, image size
 * and the Bundle's strings.
 */
package cm.qrcode.barcode.Fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cm.qrcode.barcode.Adapters.CreateQRAdapter;
import cm.qrcode.barcode.Adapters.CreateQRModal;
import cm.qrcode.barcode.R;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The creation screen: all of its work is set up in onCreateView, which installs one item click
 * listener whose per-kind dialogs do the encoding.
 */
public class CreateQRFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Its context is used for every input dialog and toast, so
     * all handlers depend on it having been set before any row can be tapped.
     */
    private View myView;
    /**
     * The list of code kinds. Its adapter and click listener are both attached in onCreateView.
     */
    private ListView listView;
    /**
     * Holds the most recently built full-screen result dialog. Each successful OK press replaces
     * it, and nothing in this class reads it again after show is called.
     */
    private FullScreenDialogFragment dialogFragment;
    /**
     * Last rendered code image. An OK handler writes it just before compressing it to PNG, so
     * within this class it only carries a value between those two steps of one press.
     */
    private Bitmap bitmap = null;
    /**
     * Replaced with a new encoder each time a row is tapped. The OK handlers read this field when
     * the button is pressed rather than capturing a local, so they use whichever encoder the
     * latest tap created.
     */
    private BarcodeEncoder barcodeEncoder = null;

    /**
     * Empty public no-argument constructor, which the fragment framework needs in order to
     * re-create the fragment from saved state.
     */
    public CreateQRFragment() {

    }

    /**
     * Builds the row list, connects the adapter, installs the click listener that drives every
     * creation flow, then returns the inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.myView = inflater.inflate(R.layout.fragment_create_qr, container, false);

        // Looked up in the freshly inflated root, so it belongs to this fragment's own layout.
        listView = myView.findViewById(R.id.listViewQRCreate);

        // Labels in row order. onItemClick indexes this array by the tapped position and compares
        // the entry with each resource string in turn, so it must match arrayList below entry for
        // entry. If two resources resolved to the same text, the earlier branch in the chain would
        // be taken for both rows.
        final String[] listItems = {
                getString(R.string.qr_web),
                getString(R.string.qr_wifi),
                getString(R.string.qr_contact),
                getString(R.string.qr_phone),
                getString(R.string.qr_text),
                getString(R.string.qr_sms),
                getString(R.string.barcodeText)
        };

        // Row models pairing an icon resource with the same labels, in the same order as
        // listItems: position 0 is the web row and position 6 the barcode row.
        ArrayList<CreateQRModal> arrayList = new ArrayList<>();
        arrayList.add(new CreateQRModal(R.drawable.ic_worldwide, getString(R.string.qr_web)));
        arrayList.add(new CreateQRModal(R.drawable.ic_wifi, getString(R.string.qr_wifi)));
        arrayList.add(new CreateQRModal(R.drawable.ic_contact, getString(R.string.qr_contact)));
        arrayList.add(new CreateQRModal(R.drawable.ic_phone, getString(R.string.qr_phone)));
        arrayList.add(new CreateQRModal(R.drawable.ic_text, getString(R.string.qr_text)));
        arrayList.add(new CreateQRModal(R.drawable.ic_sms, getString(R.string.qr_sms)));
        arrayList.add(new CreateQRModal(R.drawable.ic_barcode, getString(R.string.barcodeText)));

        // The adapter gets the application context rather than the activity, plus the
        // list_item_texticon layout to use for each row.
        CreateQRAdapter arrayAdapterCreateQR = new CreateQRAdapter(getActivity().getApplicationContext(), R.layout.list_item_texticon, arrayList);
        listView.setAdapter(arrayAdapterCreateQR);

        // One listener serves all rows. Each branch creates a fresh encoder, inflates its own
        // dialog layout and leaves all encoding to that dialog's OK handler, so nothing is encoded
        // until the user confirms.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Web
                if (listItems[position].equals(getResources().getString(R.string.qr_web))) {
                    // Set on the tap, before the dialog is shown, so the encoder already exists
                    // when the OK handler runs.
                    barcodeEncoder = new BarcodeEncoder();
                    // The dialog is themed with the Material light alert style and uses the
                    // fragment root's context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    // Inflated with a null parent because builder.setView attaches it later. The
                    // input fields are looked up in this view before the dialog exists, and the
                    // final locals let the OK handler read them.
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_web,null);

                    final TextInputEditText edtQRWeb = dialogView.findViewById(R.id.edtQRWeb);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Trimmed before validation; the URL is encoded with its case as typed.
                            String etEnterUrlDataString = edtQRWeb.getText().toString().trim();

                            // String.valueOf on the Pattern yields its regex source, and matches()
                            // requires the whole trimmed text to fit it, so a valid URL embedded
                            // in longer text does not pass. On a mismatch only a toast is shown
                            // and nothing is encoded.
                            if (!etEnterUrlDataString.matches(String.valueOf(Patterns.WEB_URL))) {
                                Toast.makeText(myView.getContext(), "Invalid URL", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                if (!etEnterUrlDataString.toLowerCase().startsWith("http://") && !etEnterUrlDataString.toLowerCase().startsWith("https://")) {
                                    etEnterUrlDataString = "http://" + etEnterUrlDataString;
                                }

                                // Renders a 512 by 512 QR image. On a WriterException a toast
                                // shows the message and the handler returns before any Bundle or
                                // dialog is made.
                                try {
                                    bitmap = barcodeEncoder.encodeBitmap(etEnterUrlDataString, BarcodeFormat.QR_CODE, 512, 512);
                                } catch (WriterException e) {
                                    Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // The PNG bytes, not the Bitmap itself, are what the Bundle
                                // carries to the result screen.
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                                // Every branch fills the same five keys: qrcode holds the PNG
                                // bytes, qrcodeContent and qrcodeText hold display strings,
                                // qrcodeIcon names the kind, and qrcodeBarcode is an int flag.
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("qrcode", byteArrayBitmap);
                                bundle.putString("qrcodeContent", etEnterUrlDataString);
                                bundle.putString("qrcodeText", etEnterUrlDataString);
                                bundle.putString("qrcodeIcon", "web");
                                // 0 here, as in every QR branch; only the barcode branch sets 1.
                                bundle.putInt("qrcodeBarcode", 0);

                                // Built with the application context. The discard listener does
                                // nothing, and ShowQRFragment is passed as the content class
                                // together with the Bundle.
                                dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                        .setTitle("QR Code")
                                        .setConfirmButton("")
                                        .setOnConfirmListener(null)
                                        .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                            @Override
                                            public void onDiscard() {

                                            }
                                        })
                                        .setContent(ShowQRFragment.class, bundle)
                                        .build();

                                // Shown through a new transaction from the activity's fragment
                                // manager under the tag "dialog". This web branch then dismisses
                                // the input dialog explicitly.
                                dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");
                                dialog.dismiss();
                            }
                        }
                    });

                    // Cancel closes the input dialog without encoding anything and without
                    // touching bitmap or dialogFragment.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // The inflated field layout becomes the dialog body. The OK handler runs only
                    // later, when the button is pressed.
                    builder.setView(dialogView);
                    builder.show();
                }

                // WiFi
                else if (listItems[position].equals(getResources().getString(R.string.qr_wifi))) {
                    // Fresh encoder for this tap; the Wi-Fi OK handler below reads it through the
                    // field.
                    barcodeEncoder = new BarcodeEncoder();

                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_wifi,null);

                    final TextInputEditText edtSSID = dialogView.findViewById(R.id.edtQRWifiSSID);
                    final TextInputEditText edtWifiPass = dialogView.findViewById(R.id.edtQRWifiPass);

                    // Its checked state is read only when OK is pressed, not when the dialog
                    // opens.
                    final MaterialCheckBox cbWifiHide = dialogView.findViewById(R.id.cbWifiHide);

                    // The radio group's child order decides the Wi-Fi type in the OK handler.
                    final RadioGroup rgroup = dialogView.findViewById(R.id.rgWifi);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Initialised to null, but every path of the if chain below assigns a
                            // value, so the payload never contains "null" for the type.
                            String wifiType = null;
                            // getCheckedRadioButtonId returns -1 when no button is checked.
                            // findViewById then returns null, indexOfChild returns -1, and the
                            // type falls through to nopass.
                            int selectedId = rgroup.getCheckedRadioButtonId();
                            View radioButton = rgroup.findViewById(selectedId);
                            // The index counts every child of the group, so index 0 means WPA and
                            // 1 means WEP only while the buttons are the first children in that
                            // order. Any other index, including -1, gives nopass.
                            int idx = rgroup.indexOfChild(radioButton);
                            if (idx == 0) {
                                wifiType = "WPA";
                            }
                            else if (idx == 1){
                                wifiType = "WEP";
                            }
                            else {
                                wifiType = "nopass";
                            }

                            // Written as the literal true or false in both the H field of the
                            // payload and the display summary.
                            boolean isHidden = cbWifiHide.isChecked();

                            try {
                                // Example with type WPA, SSID "Home", password "abc" and the box
                                // unchecked: "WIFI:T:WPA;S:Home;P:abc;H:false;". Field text is
                                // inserted as typed, with no trimming; \ ; , : and " get a
                                // backslash before them.
                                bitmap = barcodeEncoder.encodeBitmap(
                                        "WIFI:" + "T:" + wifiType + ";" +
                                                "S:" + edtSSID.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1") + ";" +
                                                "P:" + edtWifiPass.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1") + ";" + "H:" + isHidden + ";",
                                        BarcodeFormat.QR_CODE, 512, 512
                                );
                            } catch (WriterException e) {
                                Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Same PNG step as the web branch: the bitmap was just replaced by the
                            // successful encode above.
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                            Bundle bundle = new Bundle();
                            bundle.putByteArray("qrcode", byteArrayBitmap);
                            // qrcodeText is the SSID as typed, without the backslash escaping
                            // applied in the payload.
                            bundle.putString("qrcodeText", edtSSID.getText().toString());
                            bundle.putString("qrcodeIcon", "wifi");
                            bundle.putInt("qrcodeBarcode", 0);
                            // Multi-line summary built from the raw, unescaped field values, using
                            // localized labels for the password and hide lines and the same type
                            // word that went into the payload.
                            bundle.putString("qrcodeContent", "WIFI\n" + "Type: " + wifiType + "\n" + "SSID: " + edtSSID.getText().toString() + "\n" +
                                                        getResources().getString(R.string.password) + ": " + edtWifiPass.getText().toString() + "\n" +
                                                        getResources().getString(R.string.hide) + ": " + isHidden);

                            // Same full-screen setup as the web branch, titled QR Code, with the
                            // Wi-Fi Bundle as content.
                            dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                    .setTitle("QR Code")
                                    .setConfirmButton("")
                                    .setOnConfirmListener(null)
                                    .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                        @Override
                                        public void onDiscard() {

                                        }
                                    })
                                    .setContent(ShowQRFragment.class, bundle)
                                    .build();

                            // The input dialog is not dismissed here; AlertDialog closes itself
                            // after a button click by default.
                            dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");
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

                // Contact
                else if (listItems[position].equals(getResources().getString(R.string.qr_contact))) {
                    // Fresh encoder for this tap, read through the field by the contact OK
                    // handler.
                    barcodeEncoder = new BarcodeEncoder();

                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_contact,null);

                    final TextInputEditText edtCName = dialogView.findViewById(R.id.edtQRContactName);
                    final TextInputEditText edtCAddress = dialogView.findViewById(R.id.edtQRContactLocation);
                    final TextInputEditText edtCTel = dialogView.findViewById(R.id.edtQRContactTel);
                    final TextInputEditText edtCEmail = dialogView.findViewById(R.id.edtQRContactEmail);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // All four fields are read as typed, with no trimming or escaping.
                            // Empty fields still produce their vCard lines, just with nothing
                            // after the colon.
                            String name = edtCName.getText().toString();
                            String address = edtCAddress.getText().toString();
                            String tel = edtCTel.getText().toString();
                            String email = edtCEmail.getText().toString();

                            try {
                                // Builds vCard 3.0 text separated by \n. The name fills both N and
                                // FN, ORG, TITLE and REV are left empty, and the single address
                                // field is repeated into work and home ADR and LABEL lines. The
                                // ";;" prefix places the address in the third ADR component,
                                // leaving the first two empty.
                                bitmap = barcodeEncoder.encodeBitmap(
                                        "BEGIN:VCARD\n" +
                                                "VERSION:3.0\n" +
                                                "N:"+ name + ";"+ "\n" +
                                                "FN:"+ name + "\n" +
                                                "ORG:"+ "\n" +
                                                "TITLE:" + "\n" +
                                                "TEL;TYPE=WORK,VOICE:"+ tel + "\n" +
                                                "ADR;TYPE=WORK,PREF:;;"+ address + "\n" +
                                                "LABEL;TYPE=WORK,PREF:"+ address + "\n" +
                                                "ADR;TYPE=HOME:;;"+ address + "\n" +
                                                "LABEL;TYPE=HOME:"+ address + "\n" +
                                                "EMAIL:"+ email + "\n" +
                                                "REV:"+ "\n" + "END:VCARD",
                                        BarcodeFormat.QR_CODE, 512, 512
                                );
                            } catch (WriterException e) {
                                Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                            Bundle bundle = new Bundle();
                            bundle.putByteArray("qrcode", byteArrayBitmap);
                            // One-line summary. For example, name "Ann" and tel "123" give the
                            // name label, ": Ann ", the phone label, then " :123".
                            bundle.putString("qrcodeText", getString(R.string.name) + ": " + name + " " + getString(R.string.phone) + " :" + tel);
                            bundle.putString("qrcodeIcon", "contact");
                            bundle.putInt("qrcodeBarcode", 0);
                            // The display text lists only name, tel, address and email, not the
                            // encoded vCard lines, and leaves out the empty ORG, TITLE and REV
                            // fields.
                            bundle.putString("qrcodeContent", "VCARD" + "\n" +
                                                        "Version 3.0" + "\n" +
                                                        "Name :" + name + "\n" +
                                                        "Tel :" + tel + "\n" +
                                                        "Address :" + address + "\n" +
                                                        "Email :"+ email + "\n" + "END:VCARD");

                            dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                    .setTitle("QR Code")
                                    .setConfirmButton("")
                                    .setOnConfirmListener(null)
                                    .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                        @Override
                                        public void onDiscard() {

                                        }
                                    })
                                    .setContent(ShowQRFragment.class, bundle)
                                    .build();

                            // Opens the result screen through a new fragment transaction; the
                            // input dialog closes on its own after the click.
                            dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");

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

                // Telephone
                else if (listItems[position].equals(getResources().getString(R.string.qr_phone))) {
                    // Fresh encoder for this tap, read through the field by the phone OK handler.
                    barcodeEncoder = new BarcodeEncoder();

                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_phone,null);

                    final TextInputEditText edtPhone = dialogView.findViewById(R.id.edtQRTelephone);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The number is taken as typed, spaces included; for example "555
                            // 1234" becomes the payload "tel:555 1234".
                            String etEnterPhoneString = edtPhone.getText().toString();

                            try {
                                bitmap = barcodeEncoder.encodeBitmap(
                                        "tel:" + etEnterPhoneString,
                                        BarcodeFormat.QR_CODE, 512, 512
                                );
                            } catch (WriterException e) {
                                Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                            Bundle bundle = new Bundle();
                            bundle.putByteArray("qrcode", byteArrayBitmap);
                            // Content places a fixed English heading above the number, while the
                            // text key holds the number alone.
                            bundle.putString("qrcodeContent", "Phone Number\n" + etEnterPhoneString);
                            bundle.putString("qrcodeText", etEnterPhoneString);
                            bundle.putString("qrcodeIcon", "phone");
                            bundle.putInt("qrcodeBarcode", 0);

                            dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                    .setTitle("QR Code")
                                    .setConfirmButton("")
                                    .setOnConfirmListener(null)
                                    .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                        @Override
                                        public void onDiscard() {

                                        }
                                    })
                                    .setContent(ShowQRFragment.class, bundle)
                                    .build();

                            // Each successful OK opens its own new full-screen dialog and replaces
                            // dialogFragment.
                            dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");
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

                // Text
                else if (listItems[position].equals(getResources().getString(R.string.qr_text))) {
                    // Fresh encoder for this tap, read through the field by the text OK handler.
                    barcodeEncoder = new BarcodeEncoder();

                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_text,null);

                    final TextInputEditText edtText = dialogView.findViewById(R.id.edtQRText);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The whole typed text is the payload, with no prefix, trimming or
                            // escaping.
                            String etEnterTextString = edtText.getText().toString();

                            try {
                                bitmap = barcodeEncoder.encodeBitmap(
                                        etEnterTextString,
                                        BarcodeFormat.QR_CODE, 512, 512
                                );
                            } catch (WriterException e) {
                                Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                            Bundle bundle = new Bundle();
                            bundle.putByteArray("qrcode", byteArrayBitmap);
                            // Content and text are both the raw typed string.
                            bundle.putString("qrcodeContent", etEnterTextString);
                            bundle.putString("qrcodeText", etEnterTextString);
                            bundle.putString("qrcodeIcon", "text");
                            bundle.putInt("qrcodeBarcode", 0);

                            dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                    .setTitle("QR Code")
                                    .setConfirmButton("")
                                    .setOnConfirmListener(null)
                                    .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                        @Override
                                        public void onDiscard() {

                                        }
                                    })
                                    .setContent(ShowQRFragment.class, bundle)
                                    .build();

                            // Shows the result in the same way as the other QR branches.
                            dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");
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

                // SMS
                else if (listItems[position].equals(getResources().getString(R.string.qr_sms))) {
                    // Fresh encoder for this tap, read through the field by the SMS OK handler.
                    barcodeEncoder = new BarcodeEncoder();

                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_sms,null);

                    final TextInputEditText edtSMSText = dialogView.findViewById(R.id.edtQRSMSText);
                    final TextInputEditText edtSMSNo = dialogView.findViewById(R.id.edtQRSMSPhone);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Both fields are read as typed, untrimmed. The phone goes first in
                            // the payload even though the message field is looked up first.
                            String SMSText = edtSMSText.getText().toString();
                            String SMSPhone = edtSMSNo.getText().toString();

                            try {
                                // Phone and message are joined with ":", for example phone
                                // "5551234" and text "hi" give "SMSTO:5551234:hi". The message is
                                // placed after the first colon that follows the number.
                                bitmap = barcodeEncoder.encodeBitmap(
                                        "SMSTO:" + SMSPhone + ":" + SMSText,
                                        BarcodeFormat.QR_CODE, 512, 512
                                );
                            } catch (WriterException e) {
                                Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                            Bundle bundle = new Bundle();
                            bundle.putByteArray("qrcode", byteArrayBitmap);
                            // Spreads the parts over several lines with blank lines between them.
                            // For example, phone "5551234" and text "hi" give "SMS Phone:", blank,
                            // "5551234", blank, "SMS Text: ", blank, "hi".
                            bundle.putString("qrcodeContent", "SMS Phone:" + "\n\n" + SMSPhone + "\n\n" + "SMS Text: " + "\n\n" + SMSText);
                            // Single-line form of the same two values, for example "SMS Phone:
                            // 5551234 Text: hi".
                            bundle.putString("qrcodeText", "SMS Phone: " + SMSPhone + " Text: " + SMSText);
                            bundle.putString("qrcodeIcon", "sms");
                            bundle.putInt("qrcodeBarcode", 0);

                            dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                    .setTitle("QR Code")
                                    .setConfirmButton("")
                                    .setOnConfirmListener(null)
                                    .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                        @Override
                                        public void onDiscard() {

                                        }
                                    })
                                    .setContent(ShowQRFragment.class, bundle)
                                    .build();

                            // Shows the SMS result in the same way as the other QR branches.
                            dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");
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

                // Barcode
                else if (listItems[position].equals(getResources().getString(R.string.barcodeText))) {
                    // Fresh encoder for this tap, read through the field by the barcode OK
                    // handler.
                    barcodeEncoder = new BarcodeEncoder();

                    AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_barcode,null);

                    final TextInputEditText edtBarcode = dialogView.findViewById(R.id.edtQRBarcode);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The typed text goes to the encoder unchanged.
                            String etEnterTextString = edtBarcode.getText().toString();

                            try {
                                // Code 39 is a one-dimensional format, so the image is requested
                                // at 1200 by 300 instead of the square 512 used for QR codes. A
                                // WriterException is reported by toast, as in the other branches.
                                bitmap = barcodeEncoder.encodeBitmap(
                                        etEnterTextString,
                                        BarcodeFormat.CODE_39, 1200, 300
                                );
                            } catch (WriterException e) {
                                Toast.makeText(myView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArrayBitmap = byteArrayOutputStream.toByteArray();

                            Bundle bundle = new Bundle();
                            bundle.putByteArray("qrcode", byteArrayBitmap);
                            bundle.putString("qrcodeContent", etEnterTextString);
                            bundle.putString("qrcodeText", etEnterTextString);
                            bundle.putString("qrcodeIcon", "barcode");
                            // 1 appears only here, marking the only non-QR image; every other
                            // branch passes 0 under this key.
                            bundle.putInt("qrcodeBarcode", 1);

                            // Titled Barcode rather than QR Code; otherwise the same full-screen
                            // setup as the other branches.
                            dialogFragment = new FullScreenDialogFragment.Builder(getActivity().getApplicationContext())
                                    .setTitle("Barcode")
                                    .setConfirmButton("")
                                    .setOnConfirmListener(null)
                                    .setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                        @Override
                                        public void onDiscard() {

                                        }
                                    })
                                    .setContent(ShowQRFragment.class, bundle)
                                    .build();

                            // Uses the same fragment manager and "dialog" tag as every other
                            // branch.
                            dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");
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

            }
        });

        // The returned root is the same view kept in myView, which the handlers keep using as
        // their context after this method returns.
        return myView;
    }
}
