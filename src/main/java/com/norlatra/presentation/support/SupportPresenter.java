/*
 * Builds the support menu items and turns a chosen item into a view call. FAQs, featured articles
 * and troubleshooting each open one fixed article section, and contact support opens its own
 * screen. How-to instead asks the Zendesk help center for sections under a fixed id, with this
 * presenter as the callback; onSuccess drops the three sections the other items open and shows the
 * rest.
 */
package com.norlatra.presentation.support;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.telmex.R;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import lib.core.service.ApiError;
import lib.core.service.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the support menu and routes selections. firstLoad blocks further selections after a howTo
 * request until onError or onSuccess runs.
 */
public class SupportPresenter extends ResultCallback<List<Section>> implements SupportContract {

    private boolean firstLoad = true;
    private SupportView view;

    public SupportPresenter(SupportView view) {
        this.view = view;
    }

    /**
     * Each item takes its label from a string resource, with an empty second text and false as the
     * last flag.
     */
    private ItemOptions createItem(int id, int auth, int resource) {

        return new ItemOptions(id, auth, Mail2WorldApplication.getAppContext().getString(resource), "", false);
    }

    @Override
    public void onItemSelected(int stateId) {
        // Selections are ignored while firstLoad is false, that is, after a howTo request until onError
        // or onSuccess resets it.
        if (firstLoad) {
            if (stateId == ItemKinds.StateIds.howTo) {
                firstLoad = false;
                // The answer comes back through this object's onSuccess or onError, each of which
                // sets firstLoad back to true.
                ZendeskConfig.INSTANCE.provider().helpCenterProvider().getSections(203974527L, this);
            } else if (stateId == ItemKinds.StateIds.faqs) {
                // Same id that onSuccess removes from the how-to section list.
                long faqSectionId = 206168467;
                view.openArticles(faqSectionId);
            } else if (stateId == ItemKinds.StateIds.featuredArticles) {
                long featuredArticlesId = 206175447;
                view.openArticles(featuredArticlesId);
            } else if (stateId == ItemKinds.StateIds.troubleshooting) {
                long troubleshootingId = 206175367;
                view.openArticles(troubleshootingId);
            } else if (stateId == ItemKinds.StateIds.contactSupport) {
                view.openContactSupport();
            }
        }
    }

    @Override
    public ArrayList<ItemOptions> getItems() {
        // Four items in order: contact support, how-to, FAQs, troubleshooting, each with 1 as its
        // second argument; no featured-articles item is built here.
        ArrayList<ItemOptions> supportItems = new ArrayList<>();

        ItemOptions contactSupport = createItem(ItemKinds.StateIds.contactSupport, 1, R.string.zendesk_contact_support);
        supportItems.add(contactSupport);

        ItemOptions howTo = createItem(ItemKinds.StateIds.howTo, 1, R.string.zendesk_how_to);
        supportItems.add(howTo);

        ItemOptions faqs = createItem(ItemKinds.StateIds.faqs, 1, R.string.zendesk_FAQs);
        supportItems.add(faqs);
        ItemOptions troubleshooting =
                createItem(ItemKinds.StateIds.troubleshooting, 1, R.string.zendesk_troubleshooting);
        supportItems.add(troubleshooting);
        return supportItems;
    }

    /**
     * False while a how-to request is pending.
     */
    @Override
    public boolean isEnabled() {
        return firstLoad;
    }

    /**
     * Only re-enables selection; the view is not told about the failure.
     */
    @Override
    public void onError(ApiError errorResponse) {
        firstLoad = true;
    }

    @Override
    public void onSuccess(List<Section> sections) {
        ArrayList<Long> allSectionIds = new ArrayList<>();
        for (Section section : sections) {
            allSectionIds.add(section.getId());
        }
        // drop the sections that are opened by their own items
        long faqSectionId = 206168467;
        // allSectionIds holds Long and faqSectionId is a primitive long, which can't narrow to
        // int, so this calls remove(Object) and drops the first matching Long instead of removing
        // by index. Example: [A, faq, B] becomes [A, B].
        allSectionIds.remove(faqSectionId);

        long featuredArticlesId = 206175447;
        allSectionIds.remove(featuredArticlesId);

        long troubleshootingId = 206175367;
        allSectionIds.remove(troubleshootingId);

        // Unboxed into a long[] because openArticles takes long varargs.
        long[] finalSections = new long[allSectionIds.size()];
        for (int i = 0; i < allSectionIds.size(); i++) {
            finalSections[i] = allSectionIds.get(i);
        }
        view.openArticles(finalSections);
        // Reset only after the view call, so another how-to tap works once this result has been
        // handed over.
        firstLoad = true;
    }
}
