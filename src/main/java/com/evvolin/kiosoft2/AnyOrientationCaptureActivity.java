package com.evvolin.kiosoft2;

import com.journeyapps.barcodescanner.CaptureActivity;

/** The QR scanner screen; its manifest entry leaves the orientation free. */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
