package com.belromex.bean;

import java.io.Serializable;

/**
 * A term the signed-in buyer searched for before.
 */
public class SearchUserTermList implements Serializable {

    public String term;
}
