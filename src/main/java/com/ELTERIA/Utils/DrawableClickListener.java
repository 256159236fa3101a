/*
 * Callback told which compound drawable of a CustomEditText was tapped.
 */
package com.ELTERIA.Utils;

public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
