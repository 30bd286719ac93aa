package cm.qrcode.barcode.Adapters;

/**
 * One row of the Create screen's list: a drawable id and its label.
 */
public class CreateQRModal {

    private final int icon;
    private final String text;

    public CreateQRModal(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
