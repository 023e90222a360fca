package com.belromex.data;

/**
 * A seller's physical (offline) store as item/shop/{id}/physical answers it; null
 * sellerPhysicalShop when the seller has none.
 */
public class SellerShopInfo {

    public SellerPhysicalShop sellerPhysicalShop;

    public static class SellerPhysicalShop {
        public String name;
        public String summary;
        public String contactsName;
        public String contactsMobile;
        public String address;
        /** Picture addresses, separated by commas. */
        public String images;
    }
}
