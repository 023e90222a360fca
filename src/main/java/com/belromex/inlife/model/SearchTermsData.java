/*
 * Holds two lists of search terms, a general one and a user one, each made of SearchTerm entries
 * with a count, highlight text, id and term. Getters shield callers from nulls: unset lists come
 * back empty and unset id and term come back as empty strings. highlightTerm is passed through as
 * stored and may be null.
 */
package com.belromex.inlife.model;

import java.util.ArrayList;
import java.util.List;

public class SearchTermsData {

    private List<SearchTerm> searchTermList;
    private List<SearchTerm> searchUserTermList;

    public List<SearchTerm> getSearchTermList() {
        // When unset, a fresh empty list is returned on each call and is not stored, so items
        // added to it are lost; call setSearchTermList to keep them.
        return searchTermList == null ? new ArrayList<>() : searchTermList;
    }

    public List<SearchTerm> getSearchUserTermList() {
        return searchUserTermList == null ? new ArrayList<>() : searchUserTermList;
    }

    public void setSearchTermList(List<SearchTerm> searchTermList) {
        this.searchTermList = searchTermList;
    }

    public void setSearchUserTermList(List<SearchTerm> searchUserTermList) {
        this.searchUserTermList = searchUserTermList;
    }

    public static class SearchTerm {
        private int count;
        private String highlightTerm;
        private String id;
        private String term;

        public int getCount() {
            return count;
        }

        public String getHighlightTerm() {
            return highlightTerm;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public String getTerm() {
            return term == null ? "" : term;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHighlightTerm(String highlightTerm) {
            this.highlightTerm = highlightTerm;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }
}
