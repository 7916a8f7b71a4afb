/*
 * Subclass of the barcode scanner's CaptureActivity that adds no behaviour of its own.
 */
package org.dorteza.movie.utils;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CustomCaptureActivity extends CaptureActivity {



}
