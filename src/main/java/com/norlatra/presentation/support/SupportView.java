/*
 * Screen side of the support menu: open contact support, or article sections by id.
 */
package com.norlatra.presentation.support;

public interface SupportView {

    void openContactSupport();

    void openArticles(long... sectionIds);
}
