/*
 * Hosts one screen at a time in fragmentContainer and swaps it from the bottom bar. The Create
 * item shows a new CreateQRFragment, any other item shows a new ScanFragment, and a fresh start
 * shows Scan.
 */
package cm.qrcode.barcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cm.qrcode.barcode.Fragments.CreateQRFragment;
import cm.qrcode.barcode.Fragments.ScanFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Launcher: hosts the Scan and Create screens and switches between them from the bottom
 * navigation bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            // A new fragment is built on every selection, so coming back to a tab starts that
            // screen over. Returning true marks the item as selected.
            show(item.getItemId() == R.id.navCreate ? new CreateQRFragment() : new ScanFragment());
            return true;
        });
        // Skipped after recreation because the fragment manager restores the shown fragment
        // itself, and replacing it here would always reset the screen to Scan.
        if (savedInstanceState == null) {
            show(new ScanFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }
}
