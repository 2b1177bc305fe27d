/*
 * Adapts SearchListContentTabView.onSearchForKeyError to an RxJava Function: it casts the input to
 * Throwable, passes it on and returns null.
 */
package com.lorvevia.ergedd.view.search;

import io.reactivex.functions.Function;

public final class SearchKeyErrorHandler implements Function {
    public static final SearchKeyErrorHandler INSTANCE = new SearchKeyErrorHandler();

    @Override
    public final Object apply(Object throwable) throws Exception {
        SearchListContentTabView.onSearchForKeyError((Throwable) throwable);
        return null;
    }
}
