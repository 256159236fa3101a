/*
 * Declares a screen with no code of its own, inheriting everything from ScreenActivity.
 */
package com.ELTERIA.Activitys;

import com.ELTERIA.Utils.ScreenActivity;

public class UploadActivity extends ScreenActivity {
}
