package com.belromex.bean;

import java.io.Serializable;

/**
 * A search term offered to the buyer: a popular term or a completion of what is typed.
 */
public class SearchTermList implements Serializable {

    public String term;
}
