/*
 * Barcode capture screen that reuses the scanner library's CaptureActivity without changes.
 */
package com.galreria.boats;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureAct extends CaptureActivity {

}
