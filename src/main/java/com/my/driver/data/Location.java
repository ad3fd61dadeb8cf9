/*
 * A place is built only through the nested Builder, whose values are copied into final fields. The
 * writeObject and readObject pair must stay in step, writing and reading latitude then longitude
 * after the default fields.
 */
package com.my.driver.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A pickup or drop-off point; the coordinates are fixed into a LatLng when it is built. LatLng is
 * not Serializable, so its two coordinates are written in its place.
 */
public class Location implements Serializable {

    public final String name;
    public final String address;
    public final String phone;
    /**
     * Transient because default serialization skips it; writeObject and readObject carry its two
     * coordinates instead.
     */
    public transient LatLng geoPoint;

    private Location(final Builder builder) {
        this.name = builder.mName;
        this.address = builder.mAddress;
        this.phone = builder.mPhone;
        // Coordinates never set on the builder stay 0.0, so such a Location points at LatLng(0, 0)
        // rather than holding null.
        this.geoPoint = new LatLng(builder.mLatitude, builder.mLongitude);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeDouble(geoPoint.latitude);
        out.writeDouble(geoPoint.longitude);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java evaluates arguments left to right, so the first double read is the latitude,
        // matching the order used in writeObject.
        geoPoint = new LatLng(in.readDouble(), in.readDouble());
    }

    public static final class Builder implements Serializable {

        String mName, mAddress, mPhone;

        // Latitude and longitude together make a GeoPoint
        double mLatitude, mLongitude;

        public Builder setName(String name) {
            this.mName = name;
            return this;
        }

        public Builder setAddress(String address) {
            this.mAddress = address;
            return this;
        }

        public Builder setPhone(String phone) {
            this.mPhone = phone;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.mLatitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.mLongitude = longitude;
            return this;
        }

        public Location build() {
            return new Location(this);
        }
    }
}
