/*
 * Maps a FetcherType to a new fetcher on each call: BY_EMAIL gives an email search, FILTER a
 * filter search, and NONE or null a local fetcher.
 */
package com.norlatra.message.fetch;

public class FetcherFactory {

    public enum FetcherType {
        NONE,
        FILTER,
        BY_EMAIL
    }

    public static MessageFetcher create(FetcherType type) {
        if (FetcherType.BY_EMAIL == type) {
            return new EmailSearchFetcher();
        } else if (FetcherType.FILTER == type) {
            return new FilterSearchFetcher();
        } else {
            return new LocalMessageFetcher();
        }
    }
}
