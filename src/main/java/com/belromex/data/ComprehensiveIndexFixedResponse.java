package com.belromex.data;

import java.util.List;

/**
 * The fixed upper part of the comprehensive home page: carousel, category entries, the
 * one-left-three-right block ("yisan") and the red packet. A part's type names which of them it
 * carries. The page keeps the IndexFixed as JSON to draw it again before the network answers.
 */
public class ComprehensiveIndexFixedResponse {

    public boolean success;
    public String message;
    public Data data;

    public boolean isSuccess() {
        return success;
    }

    public static class Data {
        public IndexFixed data;
    }

    public static class IndexFixed {
        public List<TopPart> topPart;
    }

    public static class TopPart {
        /** "lunbo", "fenlei", "yisan" or "hongbao". */
        public String type;
        public List<Lunbo> lunboList;
        public List<Fenlei> fenleiList;
        public Yisan yisan;
        public Hongbao hongbao;
    }

    /** A carousel picture and where a tap on it leads (IntentManager link type, id, title). */
    public static class Lunbo {
        public String pic;
        public String type;
        public String id;
        public String title;
    }

    /** A category entry. */
    public static class Fenlei {
        public String pic;
        public String type;
        public String id;
        public String title;
    }

    public static class Yisan {
        public Block first;
        public Block second;
        public Block third;
        public Block fourth;
    }

    /** One tile of the block: titles, colour of the title, picture and link. */
    public static class Block {
        public String title;
        public String subTitle;
        public String color;
        public String pic;
        public String type;
        public String id;
    }

    public static class Hongbao {
        public String redBagUUID;
    }
}
