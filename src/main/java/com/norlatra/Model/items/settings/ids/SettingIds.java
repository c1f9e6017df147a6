package com.norlatra.Model.items.settings.ids;

/**
 * The setting ids under the paths the mail and snippets settings screens use. They hold no ids
 * of their own: each class extends the ItemKinds class with the same ids, so
 * SettingIds.MenuIds.LANGUAGE is ItemKinds.MenuIds.LANGUAGE.
 */
public class SettingIds {

    public static class MenuIds extends com.norlatra.Model.items.settings.ids.ItemKinds.MenuIds {
    }

    public static class ItemKinds {

        public static class SnippetItems extends com.norlatra.Model.items.settings.ids.ItemKinds.MenuIds.SnippetItems {
        }
    }
}
