package com.belromex.bean;

import java.io.Serializable;

/**
 * A courier company a returned parcel can be sent with: its name and a type flag.
 */
public class LogisticsInfo implements Serializable {
    public String name;
    public int type;
}
