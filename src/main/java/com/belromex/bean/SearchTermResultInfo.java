/*
 * Builds search-term answers from JSON through the kjframe Entity.Builder contract. getInfo hands
 * out one shared builder, and each create call parses a new instance with Gson.
 */
package com.belromex.bean;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

import java.util.ArrayList;

/**
 * Answer of the search term requests (item/search/term/list and .../fuzzy): the popular or
 * matching terms and the buyer's own past terms.
 */
public class SearchTermResultInfo extends Entity implements Entity.Builder<SearchTermResultInfo> {

    /**
     * Made on the first getInfo call and reused afterwards. It serves only as the builder, never
     * as a parsed answer.
     */
    private static SearchTermResultInfo info;

    public ArrayList<SearchTermList> searchTermLists = new ArrayList<>();
    public ArrayList<SearchUserTermList> searchUserTermLists = new ArrayList<>();

    public static Entity.Builder<SearchTermResultInfo> getInfo() {
        if (info == null) {
            info = new SearchTermResultInfo();
        }
        return info;
    }

    @Override
    public SearchTermResultInfo create(JSONObject json) {
        SearchTermResultInfo result = new Gson().fromJson(json.toString(), SearchTermResultInfo.class);
        // An explicit null in the JSON makes Gson overwrite the field initializers. Both lists are
        // put back to empty so callers can iterate without a null check.
        if (result.searchTermLists == null) {
            result.searchTermLists = new ArrayList<>();
        }
        if (result.searchUserTermLists == null) {
            result.searchUserTermLists = new ArrayList<>();
        }
        return result;
    }
}
