/*
 * Holds two lists of search terms, a general one and a user one. Each entry carries an id, the
 * term text, a hit count and a highlighted form. The getters for both lists, id and term never
 * return null: a missing list becomes a new empty list and a missing id or term becomes an empty
 * string.
 */
package com.belromex.inlife.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchTermsData {
    private List<SearchTerm> searchTermList;
    private List<SearchTerm> searchUserTermList;

    public List<SearchTerm> getSearchTermList() {
        // The fallback list is new on each call and is not stored, so adding to it while the field
        // is null changes nothing held here.
        return searchTermList == null ? new ArrayList<SearchTerm>() : searchTermList;
    }

    public List<SearchTerm> getSearchUserTermList() {
        return searchUserTermList == null ? new ArrayList<SearchTerm>() : searchUserTermList;
    }

    public void setSearchTermList(List<SearchTerm> list) {
        searchTermList = list;
    }

    public void setSearchUserTermList(List<SearchTerm> list) {
        searchUserTermList = list;
    }

    public static class SearchTerm {
        private String id;
        private String term; //搜索词
        private int count;//搜索命中的数量
        private String highlightTerm;
        /**
         * Unlike getId and getTerm, this returns null when no highlight was set.
         */
        public String getHighlightTerm() {
            return highlightTerm;
        }

        public void setHighlightTerm(String highlightTerm) {
            this.highlightTerm = highlightTerm;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public String getTerm() {
            return term == null ? "" : term;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }
}
