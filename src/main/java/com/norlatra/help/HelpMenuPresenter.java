/*
 * Presents the help menu: builds its items from string resources, maps item clicks to view
 * navigation, and, as a ResultCallback for help-center sections, hands the loaded section ids,
 * minus three fixed ones, to the view.
 */
package com.norlatra.help;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.telmex.R;
import com.zendesk.sdk.model.helpcenter.Section;

import lib.core.service.ApiError;
import lib.core.service.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuPresenter extends ResultCallback<List<Section>> implements HelpMenuContract {

    private HelpMenuView view;

    /**
     * Clicks are ignored while this is false. It starts true, and onError and onSuccess only set it back to
     * true.
     */
    private boolean enabled = true;

    public HelpMenuPresenter(HelpMenuView view) {
        this.view = view;
    }

    /**
     * Every item gets its label from the given string resource, an empty second text and false as
     * its last flag.
     */
    private ItemOptions createItem(int itemKind, int itemAccess, int stringId) {
        return new ItemOptions(itemKind, itemAccess, Mail2WorldApplication.getAppContext().getString(stringId), "", false);
    }

    @Override
    public void onItemClick(int itemKind) {
        // Unknown item kinds, and any click while disabled, do nothing.
        if (enabled) {
            if (itemKind == ItemKinds.ModeIds.ZENDESK) {
                view.openHelpCenter();
            } else if (itemKind == ItemKinds.ModeIds.FAQ) {
                view.openFaq();
            } else if (itemKind == ItemKinds.ModeIds.USER_GUIDE) {
                view.openUserGuide();
            } else if (itemKind == ItemKinds.ModeIds.PRIVACY_POLICY) {
                view.openPrivacyPolicy();
            } else if (itemKind == ItemKinds.ModeIds.RATE_APP) {
                view.openRateApp();
            }
        }
    }

    @Override
    public ArrayList<ItemOptions> getMenuItems() {
        ArrayList<ItemOptions> itemOptions = new ArrayList<>();

        itemOptions.add(createItem(ItemKinds.ModeIds.ZENDESK, 1, R.string.zendesk_title));
        // FAQ and user guide appear only when either build string resource equals that package
        // name, giving five items instead of three; the order stays help center, FAQ, guide,
        // privacy policy, rate app.
        if ("com.example.mailclient".equals(Mail2WorldApplication.getAppContext().getString(R.string.buckeye_build)) ||
                "com.example.mailclient".equals(Mail2WorldApplication.getAppContext().getString(R.string.maxxsouth_build))) {
            itemOptions.add(createItem(ItemKinds.ModeIds.FAQ, 1, R.string.faq));
            itemOptions.add(createItem(ItemKinds.ModeIds.USER_GUIDE, 1, R.string.user_guide));
        }
        itemOptions.add(createItem(ItemKinds.ModeIds.PRIVACY_POLICY, 1, R.string.zendesk_privacy_policy));
        itemOptions.add(createItem(ItemKinds.ModeIds.RATE_APP, 1, R.string.rate_the_app_about));

        return itemOptions;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onError(ApiError error) {
        // A failed load only re-enables clicks; the view is not told.
        enabled = true;
    }

    @Override
    public void onSuccess(List<Section> sections) {
        ArrayList<Long> sectionsId = new ArrayList<>();
        for (Section section : sections) {
            sectionsId.add(section.getId());
        }
        // These sections are left out of the ids passed to the view
        sectionsId.remove(206168467L);
        // The long literal is boxed, so List.remove(Object) removes the first occurrence of that
        // id rather than an index, and an absent id is a no-op. An int literal here would remove
        // by position.
        sectionsId.remove(206175447L);
        sectionsId.remove(206175367L);

        // Copied into a primitive array for the varargs openSections call.
        long[] apiSections = new long[sectionsId.size()];
        for (int i = 0; i < sectionsId.size(); i++) {
            apiSections[i] = sectionsId.get(i);
        }
        // An empty array is passed when no sections arrived or every one was filtered out.
        view.openSections(apiSections);

        enabled = true;
    }
}
