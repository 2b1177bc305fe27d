/*
 * Deletes games on a background thread and observes the result on the main thread through an
 * observer that ignores it. For each game, the local directory is removed first, and only when the
 * stored record is finished and has a path. Its database row is deleted after that.
 * deleteLocalGameFile removes a given path directly. All static methods lock on the DeleteHelper
 * class.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.game.GameModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeleteHelper {

    /**
     * The work runs later on Schedulers.newThread(), so synchronized only guards subscribing, not the
     * deletion. A game that fails is skipped and the remaining games are still deleted. If any failed,
     * the first error is emitted through onError instead of onNext, and onComplete never is.
     */
    public static synchronized void deleteGames(final List<GameModel> gameModels) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Exception failure = null;
                for (GameModel gameModel : gameModels) {
                    try {
                        // Files go first because deleteLocalGameFileById finds the path through
                        // the row, which would be gone if the row were deleted first.
                        DeleteHelper.deleteLocalGameFileById(gameModel.getId());
                        // Skipped for this game if the file step threw.
                        LocalDatabaseHelper.getHelper().getGameDAO().deleteById(gameModel.getId());
                    } catch (Exception e) {
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
                if (failure != null) {
                    // The subscribing ObserverImpl has an empty onError, so the failure goes no
                    // further.
                    emitter.onError(failure);
                    return;
                }
                // The empty string carries no data; it only signals success.
                emitter.onNext("");
            }

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverImpl<String>() {

            @Override
            public void onNext(String s) {

            }
        });
    }


    public static synchronized void deleteLocalGameFile(final String gameLocalPath) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(gameLocalPath)) {
            FileUtil.deleteDir(gameLocalPath);
        }
    }

    /**
     * Runs on the worker thread and takes the class lock there for each game.
     */
    private static synchronized void deleteLocalGameFileById(final String gameId) {
        GameModel gameModel = LocalDatabaseHelper.getHelper().getGameDAO().queryForId(gameId);
        // A missing row or an unfinished download leaves files in place.
        if (gameModel != null && gameModel.isIs_finished()) {
            String gameLocalPath = gameModel.getGame_local_path();
            if (!TextUtils.isEmpty(gameLocalPath)) {
                FileUtil.deleteDir(gameLocalPath);
            }
        }
    }

    /**
     * No-op observer; subclasses override only the callbacks they need. onSubscribe ignores the
     * Disposable, so the subscription cannot be cancelled through it.
     */
    public static class ObserverImpl<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }
}
