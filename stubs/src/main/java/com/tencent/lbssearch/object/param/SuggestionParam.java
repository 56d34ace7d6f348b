/* Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served: a keyword suggestion query. */
package com.tencent.lbssearch.object.param;

public class SuggestionParam {
    private String keyword;
    private String region;

    public SuggestionParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionParam region(String region) {
        this.region = region;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRegion() {
        return region;
    }
}
