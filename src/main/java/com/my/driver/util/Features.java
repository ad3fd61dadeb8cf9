/*
 * Holds a global switch for driver sign-up, off by default.
 */
package com.my.driver.util;

public final class Features {
  public static boolean driverSignUp = false;
}
