// Stand-in for Play In-App Review's ReviewManagerFactory: every task completes successfully at
// once; launching the flow only logs (tag "ReviewManager").
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.d("ReviewManager", "requestReviewFlow");
                return new DoneTask<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.d("ReviewManager", "launchReviewFlow");
                return new DoneTask<>(null);
            }
        };
    }

    private static class DoneTask<T> extends Task<T> {
        private final T result;

        DoneTask(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            // Calls the listener right away on the calling thread; Play's tasks deliver their
            // result on the main thread later.
            listener.onComplete(this);
            return this;
        }
    }
}
