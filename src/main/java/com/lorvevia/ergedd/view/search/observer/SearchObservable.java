package com.lorvevia.ergedd.view.search.observer;

/**
 * The subject side of the search page: observers register here and get each search event.
 */
public interface SearchObservable {

    void notifyObserver(int tabIndex);

    void register(SearchObserver observer);

    void unRegister(SearchObserver observer);

    void unRegisterAll();
}
