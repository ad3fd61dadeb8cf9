/*
 * Holds one delivery's id and its three timing counters so Driver.updateDeliveries can restore
 * them after rebuilding its list.
 */
package com.my.driver.data;

public class Mydelivery{

    public long id;
    public long o_time, s_time, d_time;
    public String invoice = "";
    public float totalcost;

    public Mydelivery(long id, long o_time, long s_time, long d_time) {
        this.id = id;
        this.o_time = o_time;
        this.s_time = s_time;
        this.d_time = d_time;
    }
}
