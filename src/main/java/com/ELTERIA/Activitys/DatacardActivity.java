/*
 * Uses ScreenActivity unchanged: its toolbar, back arrow and empty details text.
 */
package com.ELTERIA.Activitys;

import com.ELTERIA.Utils.ScreenActivity;

public class DatacardActivity extends ScreenActivity {
}
