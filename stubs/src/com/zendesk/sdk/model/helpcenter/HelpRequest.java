// Local stand-in for the Zendesk SDK (not the SDK): what part of the help center to load (categories, sections, labels).
package com.zendesk.sdk.model.helpcenter;

import java.util.ArrayList;
import java.util.List;

public class HelpRequest {

    private final List<Long> categoryIds;
    private final List<Long> sectionIds;
    private final List<String> labelNames;
    private final int articlesPerSectionLimit;

    private HelpRequest(Builder builder) {
        this.categoryIds = builder.categoryIds;
        this.sectionIds = builder.sectionIds;
        this.labelNames = builder.labelNames;
        this.articlesPerSectionLimit = builder.articlesPerSectionLimit;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public List<Long> getSectionIds() {
        return sectionIds;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }

    public int getArticlesPerSectionLimit() {
        return articlesPerSectionLimit;
    }

    public static class Builder {
        private final List<Long> categoryIds = new ArrayList<>();
        private final List<Long> sectionIds = new ArrayList<>();
        private final List<String> labelNames = new ArrayList<>();
        private int articlesPerSectionLimit = 5;

        public Builder withCategoryIds(long... ids) {
            if (ids != null) {
                for (long id : ids) {
                    categoryIds.add(id);
                }
            }
            return this;
        }

        public Builder withSectionIds(long... ids) {
            if (ids != null) {
                for (long id : ids) {
                    sectionIds.add(id);
                }
            }
            return this;
        }

        public Builder withLabelNames(String... names) {
            if (names != null) {
                for (String name : names) {
                    labelNames.add(name);
                }
            }
            return this;
        }

        public Builder withArticlesPerSectionLimit(int limit) {
            this.articlesPerSectionLimit = limit;
            return this;
        }

        public HelpRequest build() {
            return new HelpRequest(this);
        }
    }
}
