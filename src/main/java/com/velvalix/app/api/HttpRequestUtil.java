/*
 * Runs a blocking call on an RxJava IO thread and delivers the outcome to a callback on the
 * Android main thread. request passes the call's return value to onSuccess, and perform signals
 * completion of a call that has no result. In both, an exception thrown by call is logged and sent
 * to onError. An ApiException keeps its own code and message, and any other throwable becomes code
 * -1 with its localized message. Each method subscribes at once and returns nothing to the caller.
 */
package com.velvalix.app.api;

import android.util.Log;

import com.velvalix.app.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HttpRequestUtil {
    public static <T> void request(final ResultCallback<T> callback) {
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    // RxJava 2 does not accept a null item, so a call() that returns null goes to
                    // the error consumer as a NullPointerException, not to onSuccess.
                    emitter.onNext(callback.call());
                } catch (Exception e) {
                    Log.e("HttpRequest", " subscribe" , e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        try {
                            callback.onSuccess(t);
                        } catch (Exception e) {
                            Log.e("HttpRequest", "网络请求成功，执行onSuccess时失败", e);
                            // Rethrowing lets RxJava dispose the stream and pass the exception to
                            // the error consumer below, so callback.onError(-1, ...) also runs
                            // after onSuccess has failed.
                            throw e;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            callback.onError(e.getCode(), e.getErrMsg());
                        } else {
                            // getLocalizedMessage can be null for an exception built without a
                            // message, so onError may receive null text.
                            callback.onError(-1, throwable.getLocalizedMessage());
                        }
                    }
                });
    }

    public static void perform(final ActionCallback callback) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                try {
                    callback.call();
                    // The empty string only signals completion, because onNext needs a non-null
                    // item; the success consumer ignores its value.
                    emitter.onNext("");
                } catch (Exception e) {
                    Log.e("HttpRequest", " subscribe" , e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        callback.onSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            callback.onError(e.getCode(), e.getErrMsg());
                        } else {
                            callback.onError(-1, throwable.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * call runs on an IO thread and may block; onSuccess and onError are invoked on the main
     * thread.
     */
    public interface ResultCallback<T> {
        T call() throws ApiException;

        void onSuccess(T object);

        void onError(int errorCode, String errMessage);

    }

    public interface ActionCallback {
        void call() throws ApiException;

        void onSuccess();

        void onError(int errorCode, String errMessage);

    }

}
