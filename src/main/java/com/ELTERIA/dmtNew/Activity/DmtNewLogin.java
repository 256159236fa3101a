/*
 * An empty subclass that behaves entirely as ScreenActivity does.
 */
package com.ELTERIA.dmtNew.Activity;

import com.ELTERIA.Utils.ScreenActivity;

public class DmtNewLogin extends ScreenActivity {
}
