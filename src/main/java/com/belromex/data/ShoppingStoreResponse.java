package com.belromex.data;

import java.util.List;

/**
 * A store's home page: whether it is open, followed and has promotions, its overview and
 * background picture, and its page widgets (appPage). A widget's appWidgetPrototypeId says what it
 * shows: 8 an advertisement picture, 5 coupons, 7 a block of goods. On failure code and msg say
 * why ("E002": the store is disabled or does not exist).
 */
public class ShoppingStoreResponse {

    private boolean success;
    private String code;
    private String msg;
    private boolean hasOpened;
    private boolean favorite;
    private boolean hasPromotion;
    private String logoSrc;
    private ProductShopVo shopOverviewVo;
    private List<AppLayout> appPage;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHasOpened() {
        return hasOpened;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public String getLogoSrc() {
        return logoSrc;
    }

    public ProductShopVo getShopOverviewVo() {
        return shopOverviewVo;
    }

    public List<AppLayout> getAppPage() {
        return appPage;
    }

    public static class AppLayout {
        private int appWidgetPrototypeId;
        private Advertisement advertisement;
        private List<Coupon> coupons;
        private AppLayoutGoods shopGoods;

        public int getAppWidgetPrototypeId() {
            return appWidgetPrototypeId;
        }

        public Advertisement getAdvertisement() {
            return advertisement;
        }

        public List<Coupon> getCoupons() {
            return coupons;
        }

        public AppLayoutGoods getShopGoods() {
            return shopGoods;
        }
    }

    /** A picture of the given pixel size; a tap opens the goods itemId when it has one. */
    public static class Advertisement {
        private String src;
        private int width;
        private int height;
        private String itemId;

        public String getSrc() {
            return src;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getItemId() {
            return itemId;
        }
    }

    /** A store coupon: its value, the amount an order must reach (0: none) and its batch. */
    public static class Coupon {
        private double denomination;
        private double conditionFullAmount;
        private String batchCode;

        public double getDenomination() {
            return denomination;
        }

        public double getConditionFullAmount() {
            return conditionFullAmount;
        }

        public String getBatchCode() {
            return batchCode;
        }
    }

    public static class AppLayoutGoods {
        private String title;
        private List<Good> goods;

        public String getTitle() {
            return title;
        }

        public List<Good> getGoods() {
            return goods;
        }
    }

    public static class Good {
        private String id;
        private String name;
        private String iconImageKey;
        private double saleLowPrice;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconImageKey() {
            return iconImageKey;
        }

        public double getSaleLowPrice() {
            return saleLowPrice;
        }
    }
}
