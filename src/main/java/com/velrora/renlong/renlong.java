package com.velrora.renlong;

import android.app.Activity;

/**
 * Stand-in for the game screen: the game and its engine are not in this source, so this
 * activity only lets the splash screen open it.
 */
public class renlong extends Activity {
}
