package com.belromex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods that carry a scanned bar code (buyer/scan/barCode).
 */
public class ScanResultGoodList {

    public List<ScanGood> itemList = new ArrayList<>();

    public static class ScanGood {
        public String id;
        public String name;
        public String iconImageKey;
        public double saleLowPrice;
    }
}
