/*
 * Holds many small jobs in one Runnable, and mode decides how run() casts target and payload and
 * what it does with them. The jobs include forwarding a value to a CallbackDispatcher, draining a
 * task queue in batches, retrying a RecyclerView swipe until animations settle, scheduling work,
 * dispatching requests and events, notifying observers, running then releasing, enqueueing items,
 * finishing a loader and guarded execution. Several modes re-post this same instance to a Handler
 * or view, and mode 2 rewrites payload as it drains.
 */
package app.tasks;

import formatting.EventFormatter;

import events.ErrorLog;
import events.Event;
import events.EventSink;

import taskqueue.TaskQueue;
import taskqueue.TaskQueues;

import android.app.Activity;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.widget.GridView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u_2;
import androidx.recyclerview.widget.x_2;
import androidx.work.Logger;

import app.coroutine.EmptyContext;
import app.nextbus.ui.FavouriteAdapter;
import app.nextbus.ui.RouteListAdapter;
import app.util2.AppUtils;

import scheduler.Scheduler;

import request.Request;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.NotifyPushActivity;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;


import observer.Observer;

import state.StateHolder;

import workspec.WorkSpecEntry;

import release.Releaser;

import queue.Item;
import queue.Queue;

import loader.Loader;

import executor.GuardedExecutor;

import dispatcher.Dispatcher;
import dispatcher.Host;

import java.util.ArrayList;
import java.util.Iterator;

public final class DispatchTask implements Runnable {
    /**
     * Number of tasks one mode-2 run executes before it tries to give the thread back; after the
     * 16th polled task it attempts to reschedule itself.
     */
    static final int MAX_ITEM_PROCESS = 16;
    public final int mode;
    /**
     * Not final because mode 2 replaces it with each task it polls from the queue.
     */
    public Object payload;
    public final Object target;

    /**
     * Takes target before payload, the reverse of the next constructor, and does not store the
     * boolean.
     */
    public DispatchTask(int mode, Object target, Object payload, boolean ignored) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    public DispatchTask(int mode, Object payload, Object target) {
        this.mode = mode;
        this.payload = payload;
        this.target = target;
    }

    public DispatchTask(x_2 pendingRunner, u_2 pendingInfo, int ignored) {
        this.mode = 3;
        this.target = pendingRunner;
        this.payload = pendingInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        switch (this.mode) {
            case 0:
                ((CallbackDispatcher) this.payload).accept(this.target);
                return;
            case 1:
                ((EventSink) this.target).dispatch((Event) this.payload);
                return;
            case 2:
                try {
                    int i = 0;
                    while (true) {
                        // Each task runs in its own try, so a task that throws is logged and the
                        // loop still moves on to the next one.
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Throwable throwable) {
                            ErrorLog.error(EmptyContext.tag, throwable);
                        }
                        // Stops when poll returns null; with three tasks queued behind the first,
                        // four run and the fourth poll ends the loop.
                        Runnable next = ((TaskQueue) this.target).poll();
                        if (next == null) {
                            return;
                        }
                        this.payload = next;
                        i++;
                        // After a batch of tasks, hand the rest back to the executor.
                        if (i >= MAX_ITEM_PROCESS) {
                            TaskQueue taskQueue = (TaskQueue) this.target;
                            // If the claim fails, the loop keeps running tasks on this thread, and
                            // i stays at or above the limit, so the claim is tried again after
                            // every later task.
                            if (TaskQueues.tryClaim(taskQueue.executor, taskQueue)) {
                                TaskQueue taskQueue2 = (TaskQueue) this.target;
                                TaskQueues.schedule(taskQueue2.executor, taskQueue2, this);
                                return;
                            }
                        }
                    }
                } catch (Throwable failure) {
                    // Reached only when poll, the claim or the schedule call throws, since task
                    // failures are caught above; the running count is decremented under the
                    // queue's lock before the failure propagates.
                    TaskQueue taskQueue3 = (TaskQueue) this.target;
                    synchronized (taskQueue3.lock) {
                        TaskQueue.runningUpdater.decrementAndGet(taskQueue3);
                        throw failure;
                    }
                }
            case 3:
                x_2 pendingRunner = (x_2) this.target;
                RecyclerView recyclerView = pendingRunner.r;
                // A missing or detached RecyclerView ends the retries for good, because nothing is
                // re-posted.
                if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
                    return;
                }
                Object info = this.payload;
                if (((u_2) info).k) {
                    return;
                }
                RecyclerView.ViewHolder viewHolder = ((u_2) info).e;
                // A holder whose adapter position is -1 is not swiped.
                if (viewHolder.getAbsoluteAdapterPosition() == -1) {
                    return;
                }
                RecyclerView.ItemAnimator itemAnimator = pendingRunner.r.getItemAnimator();
                if (itemAnimator != null && itemAnimator.isRunning()) {
                    // Posting this same task again retries once the item animator has stopped,
                    // without blocking the UI thread.
                    pendingRunner.r.post(this);
                    return;
                }
                // The swipe happens only when every entry in p has l set; with an empty list it
                // happens at once.
                int size = pendingRunner.p.size();
                int i2 = 0;
                while (true) {
                    if (i2 >= size) {
                        // The swipe ends in the callback's onSwiped, which offers the actions.
                        pendingRunner.m.onSwiped(viewHolder, ItemTouchHelper.LEFT);
                        return;
                    } else if (((u_2) pendingRunner.p.get(i2)).l) {
                        i2++;
                    } else {
                        // A pending animation has not finished yet; try again later.
                        pendingRunner.r.post(this);
                        return;
                    }
                }
            case 4:
                Logger logger = Logger.get();
                String tag = Scheduler.TAG;
                WorkSpecEntry workSpecEntry = (WorkSpecEntry) this.payload;
                logger.debug(tag, EventFormatter.format("Scheduling work ", workSpecEntry.id));
                ((Scheduler) this.target).database.insert(new WorkSpecEntry[]{workSpecEntry});
                return;
            case 5:
                ((Dispatcher) ((Host) this.target)).dispatch((Request) this.payload);
                return;
            // Each observer first has its value field set to the holder's current state and then
            // gets onChanged with its key and that state; the state is read again for each
            // observer.
            case 7:
                Iterator it = ((ArrayList) this.payload).iterator();
                while (it.hasNext()) {
                    Observer observer = (Observer) it.next();
                    Object key = observer.key;
                    Object state = ((StateHolder) this.target).state;
                    observer.value = state;
                    observer.onChanged(key, state);
                }
                return;
            case 8:
                Releaser releaser = (Releaser) this.payload;
                // release is in the finally, so it runs whether the target's run returns or
                // throws.
                try {
                    ((Runnable) this.target).run();
                    return;
                } finally {
                    releaser.release();
                }
            case 10:
                try {
                    ((Queue) this.target).queue.put((Item) this.payload);
                    return;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            case 11:
                // Poll until the departments are loaded, then show them.
                if (AppUtils.departments != null) {
                    if (AppUtils.loadDepartments().size() > 0) {
                        NotifyPushActivity notifyPushActivity = (NotifyPushActivity) this.target;
                        ((GridView) notifyPushActivity.findViewById(R.id.selectroute_dept)).setAdapter(new RouteListAdapter((Activity) notifyPushActivity, AppUtils.loadDepartments()));
                        ((Handler) this.payload).removeCallbacks(this);
                        return;
                    }
                    return;
                }
                ((Handler) this.payload).postDelayed(this, 500L);
                return;
            case 12:
                Loader loader = (Loader) this.payload;
                Object result = this.target;
                if (loader.cancelled.get()) {
                    loader.listener.dispatchOnCancelled(loader, result);
                } else {
                    loader.listener.dispatchOnLoadComplete(loader, result);
                }
                loader.state = 3;
                return;
            case 13:
                GuardedExecutor guardedExecutor = (GuardedExecutor) this.target;
                // With strictMode on, any network access later made on this thread ends the
                // process through the thread policy.
                if (guardedExecutor.strictMode) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.payload).run();
                    return;
                } catch (Throwable throwable) {
                    ((GuardedExecutor) this.target).owner.getClass();
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                        return;
                    }
                    return;
                }
            // Every mode without its own case, including 6 and 9, lands here. The task re-posts
            // itself every 45 s while routes stay loaded, and once they are not it unschedules
            // itself and the loop ends.
            default:
                // Refresh the favourites while routes are loaded.
                if (AppUtils.routesLoaded) {
                    ((FavouriteAdapter) this.payload).notifyDataSetChanged();
                    ((FavouriteFragment) this.target).workHandler.postDelayed(this, 45000L);
                    return;
                }
                ((FavouriteFragment) this.target).workHandler.removeCallbacks(this);
                return;
        }
    }
}
