package com.lorvevia.ergedd.view.search.observer;

/**
 * Gets a search event: the tab index (1 new keywords, 2 cleared), the keywords and the request id.
 */
public interface SearchObserver {

    void update(int tabIndex, String keyWords, String requestId);
}
