/*
 * Displays a static help layout showing where the logger's code is. It does nothing beyond
 * inflating that layout.
 */
package com.draradex.rrgf.localmode;

import android.os.Bundle;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.sunbeat.home.R;

/**
 * Shows where the logger's code is.
 */
public class FindBarcodeActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localmode_find_barcode_activity);
    }
}
