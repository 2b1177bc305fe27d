/*
 * Wraps the wish-list network calls, each built from a Retrofit-created WishListAPI and enqueued
 * asynchronously. Each outcome reaches the HttpCallback passed to that call, as onSuccess with the
 * response object or as onFailure. wishListDetail chains into getGoodsState: the loaded detail's
 * id is used to fetch its added state, which is written into that same detail before it is
 * delivered, so the caller gets one success only after both requests finish. One shared instance
 * is reached through getInstance, and receivers tell results apart by runtime type because
 * onSuccess takes Object.
 */
package com.lorvevia.ergedd.view.commerce;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitWishAdapter;
import com.lorvevia.ergedd.api.WishListAPI;
import com.lorvevia.ergedd.data.commodity.WishDeleteData;
import com.lorvevia.ergedd.data.commodity.WishListData;
import com.lorvevia.ergedd.data.commodity.WishListDetail;
import com.lorvevia.ergedd.data.commodity.WishListModel;
import com.lorvevia.ergedd.data.commodity.WishState;

import okhttp3.FormBody;

public class CommodityManager {


    /**
     * Stored by setCallback; the request methods report to the callback given to each call rather
     * than to this field.
     */
    private HttpCallback mHttpCallback;

    /**
     * Private so the only instance is Inner.holder.
     */
    private CommodityManager() {
    }

    public static CommodityManager getInstance() {

        // Inner is loaded on first access, so the instance is built once then, under the JVM's
        // class-initialization lock.
        return Inner.holder;
    }

    /**
     * A null callback is allowed; the result is then dropped. On success the data is a
     * WishListModel, which CommodityView uses to post AddWishListEvent.
     */
    public void addWishList(HttpCallback httpCallback, final String id) {

        RetrofitWishAdapter.getInstance().create(WishListAPI.class).addWishList(id).enqueue(new BaseApiListener<WishListModel>() {
            @Override
            public void onApiSuccess(WishListModel data) {
                if (httpCallback != null) {
                    httpCallback.onSuccess(data);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (httpCallback != null) {
                    httpCallback.onFailure();
                }
            }
        });
    }

    /**
     * Writes the fetched isAdded flag into the caller's wishListDetail in place and then delivers
     * that same object, not the WishState. With a null callback nothing is reported at all.
     */
    public void getGoodsState(final String id, final HttpCallback httpCallback, final WishListDetail wishListDetail) {
        RetrofitWishAdapter.getInstance().create(WishListAPI.class).getGoodsState(id).enqueue(new BaseApiListener<WishState>() {
            @Override
            public void onApiSuccess(WishState data) {
                if (httpCallback != null) {
                    // A missing state or a missing detail counts as a failure, so onSuccess always
                    // carries a non-null WishListDetail.
                    if (data != null & wishListDetail != null) {
                        wishListDetail.isAdded = data.isAdded();
                        httpCallback.onSuccess(wishListDetail);
                    } else {
                        httpCallback.onFailure();
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (httpCallback != null) {
                    httpCallback.onFailure();
                }
            }
        });
    }


    public void readWishList() {
        RetrofitWishAdapter.getInstance().create(WishListAPI.class).readWishList().enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object data) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * Sends the id as the form field goods_id. httpCallback is called here without a null check,
     * so callers must pass one.
     */
    public void removeGoods(final String id, HttpCallback httpCallback) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goods_id", id);
        RetrofitWishAdapter.getInstance().create(WishListAPI.class).removeTakeGoods(builder.build()).enqueue(new BaseApiListener<WishDeleteData>() {
            @Override
            public void onApiSuccess(WishDeleteData data) {

                httpCallback.onSuccess(data);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                httpCallback.onFailure();

            }
        });
    }


    public void setCallback(HttpCallback httpCallback) {
        this.mHttpCallback = httpCallback;
    }

    /**
     * Delivers the whole WishListData as-is; a null callback is skipped on both paths.
     */
    public void wishListData(final HttpCallback httpCallback) {
        RetrofitWishAdapter.getInstance().create(WishListAPI.class).wishListData().enqueue(new BaseApiListener<WishListData>() {
            @Override
            public void onApiSuccess(WishListData data) {
                if (httpCallback != null) {
                    httpCallback.onSuccess(data);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (httpCallback != null) {
                    httpCallback.onFailure();
                }
            }
        });
    }

    /**
     * First step of a two-request chain: the detail is fetched here, and its added state is
     * fetched in getGoodsState.
     */
    public void wishListDetail(final HttpCallback httpCallback, String id) {
        RetrofitWishAdapter.getInstance().create(WishListAPI.class).wishListDetail(id).enqueue(new BaseApiListener<WishListDetail>() {
            @Override
            public void onApiSuccess(WishListDetail data) {
                if (data != null) {
                    // The callback is handed on, so the caller hears nothing until getGoodsState
                    // finishes, and a null detail fails without a second request.
                    getGoodsState(data.id, httpCallback, data);
                } else {
                    if (httpCallback != null) {
                        httpCallback.onFailure();
                    }
                }

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (httpCallback != null) {
                    httpCallback.onFailure();
                }
            }
        });
    }


    /**
     * onSuccess receives WishListModel, WishListDetail, WishDeleteData or WishListData depending
     * on the call, so implementations dispatch with instanceof.
     */
    public interface HttpCallback {
        void onSuccess(Object data);

        void onFailure();
    }

    public static class Inner {
        public static CommodityManager holder = new CommodityManager();

        private Inner() {
        }
    }
}
