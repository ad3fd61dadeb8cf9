/*
 * Single-method callback that reports the int position of a clicked item.
 */
package com.my.driver.interfaces;

public interface NavigationAddressTypeClick {
    void onNavigationAddressTypeClick(int position);
}
