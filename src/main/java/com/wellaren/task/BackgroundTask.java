/*
 * Base for one-shot jobs: execute runs onPreExecute on the caller's thread, queues doInBackground
 * on a single static worker thread, and posts onPostExecute to the main looper, setting status to
 * FINISHED just before it.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on one background thread that all tasks share, in the order they were
 * started, then onPostExecute with its result on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;

    public final void execute(Object... params) {
        status = Status.RUNNING;
        onPreExecute();
        // Created here so the result reaches the main thread whichever thread called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted, so onPostExecute never runs and
                // status stays RUNNING.
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        status = Status.FINISHED;
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
