package com.velrora.renlong.sdk;

import android.app.Activity;

/**
 * Stand-in for the expansion-file (obb) download screen: the store's download service can't
 * be had here, so this activity only lets the splash screen open it.
 */
public class SampleDownloaderActivity extends Activity {
}
