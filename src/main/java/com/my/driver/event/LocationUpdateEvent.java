/*
 * Wraps one LatLng. Static fields let a demo mode replace incoming positions with points from a
 * preset route, and all instances share that route and its position.
 */
package com.my.driver.event;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LocationUpdateEvent {

  public final LatLng latLng;

  private static boolean sDemoModeEnabled = false;

  private static List<LatLng> sDemoRoute = null;
  private static int sCurrentIndex = 0;

  private static LatLng sCurrentLocation;

  public LocationUpdateEvent(LatLng location) {
    if (sDemoModeEnabled) {
      // Each event takes the next route point. With a three-point route, events one to three get
      // points 0 to 2, and later events repeat point 2. Outside demo mode, this constructor does
      // not update sCurrentLocation.
      if (sDemoRoute != null && sCurrentIndex < sDemoRoute.size()) {
        location = sDemoRoute.get(sCurrentIndex);
        sCurrentLocation = location;
        sCurrentIndex++;
      } else if(sCurrentLocation != null) {
        location = sCurrentLocation;
      }
    }
    latLng = location;
  }

  public static void setEnableDemoMode(boolean enable) {
    sDemoModeEnabled = enable;
  }

  public static boolean getEnableDemoMode() {
    return sDemoModeEnabled;
  }

  public static void startDemoRoute(List<LatLng> route) {
    sDemoRoute = route;
    sCurrentIndex = 0;
  }

  public static LatLng getCurrentLatlong() {
    return sCurrentLocation;
  }
  public static void setCurrentLatlong(LatLng lt) {
    sCurrentLocation = lt;
  }
}
