package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.help.ArticleItem;
import com.zendesk.sdk.model.helpcenter.help.CategoryItem;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;
import com.zendesk.sdk.model.helpcenter.help.HelpResponse;
import com.zendesk.sdk.model.helpcenter.help.SectionItem;
import com.zendesk.sdk.model.helpcenter.help.SeeAllArticlesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zendesk.util.CollectionUtils;

/**
 * Support class that produces a list of dependent HelpItems based on the given HelpResponse.
 */
class HelpItemAssembler {

    /**
     * May be null, in which case buildItems returns an empty list.
     */
    private HelpResponse helpResponse;

    public HelpItemAssembler(final HelpResponse helpResponse) {
        this.helpResponse = helpResponse;
    }

    /**
     * Creates a copy of the given list of articles, or an empty list if null is provided.
     *
     * @param articles of which to create a copy of
     * @return a copy of the list of article items
     */
    private List<HelpItem> copyArticles(final List<ArticleItem> articles) {
        if (articles != null) {
            return new ArrayList<>(articles);
        } else {
            //Set them to an empty immutable list.
            return Collections.emptyList();
        }
    }

    /**
     * Output order is each category, then for each of its sections the section, its articles and
     * any see-all item. Sections are looked up by category id, because buildItems passes the
     * category-to-sections map here.
     */
    private List<HelpItem> buildCategoryItems(final Map<Long, List<SectionItem>> categoryIdToSections,
                                              final Map<Long, List<HelpItem>> sectionIdToArticles) {
        final List<CategoryItem> categories = CollectionUtils.ensureEmpty(helpResponse.getCategories());
        // This is only an initial capacity and counts map entries, not items, so the list may
        // still grow. For example, 2 categories with 3 section groups and 4 article groups gives
        // 9.
        int expectedDataSize = sectionIdToArticles.size() + categoryIdToSections.size()
                + categories.size();
        final List<HelpItem> categoryItems = new ArrayList<>(expectedDataSize);
        for (CategoryItem category : categories) {
            List<SectionItem> sections = CollectionUtils.ensureEmpty(categoryIdToSections.get(category.getId()));
            category.setSections(sections);
            categoryItems.add(category);
            for (SectionItem section : sections) {
                // May be null when a section has no articles, and is passed to attachArticles as
                // is.
                List<HelpItem> articles = sectionIdToArticles.get(section.getId());
                categoryItems.addAll(attachArticles(section, articles));
            }
        }
        return categoryItems;
    }

    /**
     * Categories are ignored here. Each section is followed by its articles and any see-all item.
     */
    private List<HelpItem> buildSectionItems(final Map<Long, List<HelpItem>> sectionIdToArticles) {
        List<SectionItem> sections = CollectionUtils.ensureEmpty(helpResponse.getSections());
        int expectedDataSize = sectionIdToArticles.size() + sections.size();
        final List<HelpItem> sectionItems = new ArrayList<>(expectedDataSize);
        for (SectionItem section : sections) {
            List<HelpItem> articles = sectionIdToArticles.get(section.getId());
            sectionItems.addAll(attachArticles(section, articles));
        }
        return sectionItems;
    }

    /**
     * Ensure the section has all references and dependencies filled out.
     *
     * <p>
     * We also insert a 'SeeAllArticlesItem' if we couldn't fetch all articles for the  section
     * </p>
     *
     * @param section the section we are working with
     * @param articles list of articles items we have for the section
     */
    private List<HelpItem> attachArticles(final SectionItem section, final List<HelpItem> articles) {
        final List<HelpItem> listCopy = CollectionUtils.copyOf(articles);
        // For example, totalArticlesCount 10 with 3 articles gives the section, the 3 articles and
        // then a SeeAllArticlesItem. With 0 articles no see-all item is added, even if the total
        // is higher.
        if (section.getTotalArticlesCount() > listCopy.size() &&
                listCopy.size() > 0) { //Can we fetch more?
            listCopy.add(new SeeAllArticlesItem(section));
        }

        // The children include any see-all item. The section itself goes only into the returned
        // list, at index 0.
        section.addChildren(listCopy);
        final List<HelpItem> result = CollectionUtils.copyOf(listCopy);
        result.add(0, section);
        return result;
    }

    /**
     * Given a helpResponse which may or may not have the optional fields filled,
     * create the HelpItems and their relationship.
     */
    List<HelpItem> buildItems() {

        // emptyList is immutable, so callers must not add to it.
        if (helpResponse == null) {
            return Collections.emptyList();
        }

        // Both maps are built before the branch, even when the chosen branch uses neither.
        final Map<Long, List<HelpItem>> sectionIdToArticles = groupArticlesByParent(helpResponse);

        //create a category id to sections map
        final Map<Long, List<SectionItem>> categoryIdToSections = groupSectionsByParent(helpResponse);

        // Categories count only together with sections, so categories without sections fall
        // through to the article branch. In the first two branches, articles whose parent section
        // is absent are left out.
        if (CollectionUtils.isNotEmpty(helpResponse.getCategories()) && CollectionUtils.isNotEmpty(helpResponse.getSections())) {
            //We have categories and sections
            return buildCategoryItems(categoryIdToSections, sectionIdToArticles);
        } else if (CollectionUtils.isNotEmpty(helpResponse.getSections())) {
            //We have sections and articles
            return buildSectionItems(sectionIdToArticles);
        } else {
            //We have just articles
            return copyArticles(helpResponse.getArticles());
        }
    }

    /**
     * Group a help response to a category id to sections map.
     *
     * @param helpResponse response to group
     * @return a HashMap which maps all category ids to their sections
     */
    Map<Long, List<SectionItem>> groupSectionsByParent(final HelpResponse helpResponse) {

        // When CollectionUtils.isEmpty holds for either list, no grouping is done and an immutable empty map is
        // returned.
        if (CollectionUtils.isEmpty(helpResponse.getCategories()) || CollectionUtils.isEmpty(helpResponse.getSections())) {
            return Collections.emptyMap();
        }

        Map<Long, List<SectionItem>> categoryIdToSections = new HashMap<>(
                helpResponse.getCategories().size());
        Long currentCategoryId;

        // Sections keep response order within each group. A null parent id becomes a null key,
        // which HashMap allows. Sections whose parent is not among the categories are grouped but
        // never reached by buildCategoryItems.
        for (SectionItem section :
                helpResponse.getSections()) {
            currentCategoryId = section.getParentId();

            List<SectionItem> sections;

            if (categoryIdToSections.containsKey(currentCategoryId)) {
                sections = categoryIdToSections.get(currentCategoryId);
            } else {
                sections = new ArrayList<>();
            }

            if (!categoryIdToSections.containsKey(currentCategoryId)) {
                categoryIdToSections.put(currentCategoryId, sections);
            }
            sections.add(section);
        }
        return categoryIdToSections;
    }

    /**
     * Group a help response into a map containing section id to article HelpItems (articles).
     *
     * @param helpResponse response to group
     * @return a HashMap which maps all section ids to their articles
     */
    Map<Long, List<HelpItem>> groupArticlesByParent(final HelpResponse helpResponse) {

        // Same rule as groupSectionsByParent, applied to sections and articles.
        if (CollectionUtils.isEmpty(helpResponse.getSections()) ||
                CollectionUtils.isEmpty(helpResponse.getArticles())) {
            return Collections.emptyMap();
        }

        Map<Long, List<HelpItem>> sectionIdToArticles = new HashMap<>(
                helpResponse.getSections().size());
        Long currentSectionId; //reassign variable, no new objects created.

        // Articles are grouped in response order. Their parent id is matched against section ids
        // by equals.
        for (ArticleItem article : helpResponse.getArticles()) { //allocation
            currentSectionId = article.getParentId();

            List<HelpItem> sectionArticles;
            if (sectionIdToArticles.containsKey(currentSectionId)) {
                sectionArticles = sectionIdToArticles.get(currentSectionId);
            } else {
                sectionArticles = new ArrayList<>(); //allocation
            }

            if (!sectionIdToArticles.containsKey(currentSectionId)) {
                sectionIdToArticles.put(currentSectionId, sectionArticles);
            }
            sectionArticles.add(article);
        }
        return sectionIdToArticles;
    }
}
