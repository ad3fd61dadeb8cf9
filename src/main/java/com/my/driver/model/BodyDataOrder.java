/*
 * Serializable holder for a single int carrier id, with a getter and setter.
 */
package com.my.driver.model;

import java.io.Serializable;

public class BodyDataOrder implements Serializable {
    private int carrierId;


    public int getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }


}
