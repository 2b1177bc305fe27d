/*
 * A LinearLayout base that stores the latest search keywords and request id and pushes them, with
 * a tab index, to its registered observers. notifySearchKeyWords sends index 1 and
 * notifySearchContentClear sends index 2. Clearing leaves the stored keywords as they are, so
 * observers still receive the last keywords. Subclasses must supply updateSearchResult.
 */
package com.lorvevia.ergedd.view.search.observer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchObservableImpl extends LinearLayout implements SearchObservable {

    /**
     * Stays null until the first register, and unRegisterAll sets it back to null; every method
     * treats null as having no observers.
     */
    private List<SearchObserver> observers = null;
    private String keyWords;
    private String requestId;

    public SearchObservableImpl(Context context) {
        this(context, null);
    }

    public SearchObservableImpl(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchObservableImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyObserver(int tabIndex) {
        if (observers == null) {
            return;
        }
        for (SearchObserver observer : observers) {
            observer.update(tabIndex, keyWords, requestId);
        }
    }

    public void notifySearchContentClear(){
        notifyObserver(2);
    }

    public void notifySearchKeyWords(String key, String requestId){
        // A null or empty key returns here, so neither stored field changes and no observer is
        // told.
        if (TextUtils.isEmpty(key)){
            return;
        }
        keyWords = key;
        this.requestId = requestId;
        notifyObserver(1);
    }

    @Override
    public void register(SearchObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are skipped, so an observer registered twice still gets only one update per
        // notify.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unRegister(SearchObserver observer) {
        if (observers == null) {
            return;
        }
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    @Override
    public void unRegisterAll() {
        if (observers == null) {
            return;
        }
        observers.clear();
        // Setting the list to null means the next register builds a fresh list.
        observers = null;
    }

    public abstract void updateSearchResult(int tabType, String keyWords, boolean isNoneClickSearch);

}
