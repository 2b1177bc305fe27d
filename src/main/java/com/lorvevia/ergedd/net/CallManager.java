/*
 * Keeps track of Retrofit calls per Android Context so that all the calls started for a screen can
 * be cancelled together. enqueue starts the call first and then files it under its Context in a
 * synchronized weak-keyed map. cancelCalls cancels and forgets every call filed under one Context,
 * and moves that work off the main thread. Both paths lock the outer map, so registering and
 * cancelling never interleave.
 */
package com.lorvevia.ergedd.net;

import android.content.Context;
import android.os.Looper;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class CallManager {
    /**
     * Context keys are held weakly, so a collected Context drops its whole call list without
     * cancelCalls.
     */
    private Map<Context, List<Call>> callsByContext = null;
    /**
     * Shared scratch slot, only written and read while the callsByContext lock is held in enqueue.
     */
    private List<Call> currentCalls = null;

    private CallManager() {
        callsByContext = Collections.synchronizedMap(new WeakHashMap<Context, List<Call>>());
    }

    public static CallManager getInstance() {
        return CallManagerHolder.getInstance();
    }

    public <T> void enqueue(Context context, Call<T> call, Callback<T> callback) {
        if(call == null || callback == null)
            return;
        try {
            // The call is started before it is tracked, and a null context only skips tracking.
            // Any exception, including one from enqueue itself, is swallowed silently.
            call.enqueue(callback);
            if(context != null) {
                synchronized (callsByContext) {
                    currentCalls = callsByContext.get(context);
                    if(currentCalls == null) {
                        currentCalls = Collections.synchronizedList(new LinkedList<Call>());
                        callsByContext.put(context, currentCalls);
                    }
                    synchronized (currentCalls) {
                        currentCalls.add(call);

                        // Drop calls that were already canceled
                        Iterator<Call> it = currentCalls.iterator();
                        // Finished calls that were never cancelled stay in the list until the
                        // Context's entry is removed.
                        while (it.hasNext()) {
                            Call c = it.next();
                            if (c.isCanceled()) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void cancelCalls(final Context context, boolean cancel) {
        // cancelCalls does nothing unless it has a non-null context and cancel is true.
        if(context == null)
            return;
        if(!cancel)
            return;
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(callsByContext != null) {
                        synchronized (callsByContext) {
                            List<Call> calls = callsByContext.get(context);
                            if(calls != null) {
                                for (Call call : calls) {
                                    call.cancel();
                                }
                                callsByContext.remove(context);
                            }
                        }
                    }
                }
            };
            // Cancelling off the main thread
            if(Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(runnable).start();
            } else {
                // On a background thread the cancellation runs synchronously, before cancelCalls
                // returns.
                runnable.run();
            }
        } catch (Exception | NoClassDefFoundError e) {
        }
    }

    protected static class CallManagerHolder {
        private static CallManager instance = new CallManager();
        public static CallManager getInstance() {
            return instance;
        }
    }
}
