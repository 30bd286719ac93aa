/*
 * Checks that the main activity opens on the scan screen and that choosing the create item in the
 * bottom navigation replaces that screen with the create list.
 */
package cm.qrcode.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnScanAndSwitchesToCreate() {
        MainActivity activity = AppDriver.start();
        assertNotNull(activity.findViewById(R.id.btnScan));

        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navCreate);
        AppDriver.idle();
        ListView list = activity.findViewById(R.id.listViewQRCreate);
        // The create list's adapter is expected to hold seven entries; this counts adapter items,
        // not rows drawn on screen.
        assertEquals(7, list.getAdapter().getCount());
        // findViewById also finds hidden views, so null here means the scan screen's views have
        // left the hierarchy, not merely been hidden.
        assertNull(activity.findViewById(R.id.btnScan));
    }
}
