/*
 * Turns a list of CreateQRModal items into list rows. getView reuses a recycled row when the list
 * offers one and otherwise inflates the layout given to the constructor, then fills the row with
 * the item's drawable and label.
 */
package cm.qrcode.barcode.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cm.qrcode.barcode.R;

import java.util.List;

/**
 * Shows each CreateQRModal as an icon and its label in the given row layout.
 */
public class CreateQRAdapter extends ArrayAdapter<CreateQRModal> {

    /**
     * Layout id, kept so getView can inflate rows itself.
     */
    private final int resource;

    public CreateQRAdapter(Context context, int resource, List<CreateQRModal> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflating with attachToRoot false lets the ListView attach the row. The layout must
        // contain imgListItemIcon and tvListItemText, or the casts below get null and throw.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        CreateQRModal item = getItem(position);
        ((ImageView) row.findViewById(R.id.imgListItemIcon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.tvListItemText)).setText(item.getText());
        return row;
    }
}
