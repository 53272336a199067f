// Stand-in for Google Play services' Task: completes once with a result or an exception and calls
// its listeners then, or at once when added after completion.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public void setResult(TResult result) {
        this.result = result;
        this.complete = true;
        for (OnSuccessListener<? super TResult> l : successListeners) l.onSuccess(result);
    }

    public void setException(Exception exception) {
        this.exception = exception;
        this.complete = true;
        for (OnFailureListener l : failureListeners) l.onFailure(exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (!complete) successListeners.add(listener);
        else if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) failureListeners.add(listener);
        else if (exception != null) listener.onFailure(exception);
        return this;
    }
}
