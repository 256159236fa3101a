/*
 * Callback for dialog choices: a status flag plus a string value.
 */
package com.ELTERIA.Utils;

public interface DialoInterfaceClickListner {
    void onclick(boolean status, String value);
}
