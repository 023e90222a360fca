package com.belromex.data;

import java.io.Serializable;
import java.util.List;

/**
 * The fixed upper part of the supermarket home page: carousel, category balls, advertisement,
 * the one-left-two-right block, the red packet and the activity popup. Each part carries one of
 * them. The pages keep the IndexFixed as JSON to draw it again before the network answers.
 */
public class IndexFixedResponse implements Serializable {

    public boolean success;
    public String msg;
    public IndexFixed indexFixed;

    public boolean isSuccess() {
        return success;
    }

    public static class IndexFixed implements Serializable {
        public List<TopPart> topPart;
    }

    public static class TopPart implements Serializable {
        public List<Lunbo> lunboList;
        public List<Ball> tenBall;
        public AdBanner adBanner;
        public OneTwoBlock oneTwoBlock;
        public Hongbao hongbao;
        public TanKuang tankuang;
    }

    /** A carousel picture and where a tap on it leads (IntentManager link type, id, title). */
    public static class Lunbo implements Serializable {
        public String pic;
        public String type;
        public String id;
        public String title;
    }

    /** A quick category entry. */
    public static class Ball implements Serializable {
        public String pic;
        public String type;
        public String id;
        public String title;
    }

    public static class AdBanner implements Serializable {
        public String pic;
        public String type;
        public String id;
        public String title;
        public boolean display;

        public boolean isDisplay() {
            return display;
        }
    }

    public static class OneTwoBlock implements Serializable {
        public Block first;
        public Block second;
        public Block third;
    }

    /** One tile of a block: titles, the tag text with its colour, picture and link. */
    public static class Block implements Serializable {
        public String title;
        public String subTitle;
        public String thirdTitle;
        public String color;
        public String pic;
        public String type;
        public String id;
    }

    public static class Hongbao implements Serializable {
        public String redBagUUID;
    }

    /** The activity popup: its picture, link and how often it shows ("ruo": once a day). */
    public static class TanKuang implements Serializable {
        public String times;
        public String pic;
        public String id;
        public String type;
    }
}
