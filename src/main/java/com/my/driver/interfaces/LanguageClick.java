/*
 * Single-method callback that reports the int position of a clicked item.
 */
package com.my.driver.interfaces;

public interface LanguageClick {
    void onLanguageClick(int position);
}
