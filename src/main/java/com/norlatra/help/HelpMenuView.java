/*
 * Navigation the help presenter asks the screen to perform, including sections by id.
 */
package com.norlatra.help;

public interface HelpMenuView {
    void openHelpCenter();

    void openUserGuide();

    void openFaq();

    void openPrivacyPolicy();

    void openRateApp();

    void openSections(long... sectionIds);
}
