package com.journeyapps.barcodescanner;

/**
 * The centre's code scanner: zxing's scan screen, which returns the code as "SCAN_RESULT".
 */
public class CaptureActivity2 extends CaptureActivity {
}
