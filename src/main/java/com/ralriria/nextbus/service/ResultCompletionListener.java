package com.ralriria.nextbus.service;

import app.callback.LoadingListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Reports loading state to the callback: the task's outcome on completion, true on success, false
 * on failure. No branch's result depends on mode.
 */
public final class ResultCompletionListener implements OnCompleteListener, OnSuccessListener, OnFailureListener{
    public final int mode;
    public final LoadingListener callback;


    public ResultCompletionListener(LoadingListener loadingListener, int i) {
        this.mode = i;
        this.callback = loadingListener;
    }

    /**
     * This also runs for failed tasks, and reports false for them.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        this.callback.onLoadingChanged(task.isSuccessful());
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        switch (this.mode) {
            case 0:
                this.callback.onLoadingChanged(false);
                return;
            case 1:
                this.callback.onLoadingChanged(false);
                return;
            default:
                this.callback.onLoadingChanged(false);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        switch (this.mode) {
            case 0:
                this.callback.onLoadingChanged(true);
                return;
            case 1:
                this.callback.onLoadingChanged(true);
                return;
            default:
                this.callback.onLoadingChanged(true);
                return;
        }
    }
}
