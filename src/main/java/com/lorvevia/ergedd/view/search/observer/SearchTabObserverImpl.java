/*
 * A fragment-side observer base that holds one SearchObservableImpl and passes updateSearchResult
 * calls on to it; until setSearchObservableImpl gives it an instance, those calls do nothing.
 */
package com.lorvevia.ergedd.view.search.observer;

import com.lorvevia.ergedd.ui.base.UIBaseFragment;

public abstract class SearchTabObserverImpl extends UIBaseFragment implements SearchObserver{

    private SearchObservableImpl observable;

    public void setSearchObservableImpl(SearchObservableImpl observable) {
        this.observable = observable;
    }

    public void updateSearchResult(int tabType, String keyWords, boolean isNoneClickSearch) {
        if (observable != null) {
            observable.updateSearchResult(tabType, keyWords, isNoneClickSearch);
        }
    }
}
