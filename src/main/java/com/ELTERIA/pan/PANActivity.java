/*
 * An empty subclass; this screen behaves entirely as ScreenActivity does.
 */
package com.ELTERIA.pan;

import com.ELTERIA.Utils.ScreenActivity;

public class PANActivity extends ScreenActivity {
}
