package app.tasks;

import formatting.EventFormatter;

import events.ErrorLog;
import events.Event;
import events.EventSink;

import taskqueue.TaskQueue;
import taskqueue.TaskQueues;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u_2;
import androidx.recyclerview.widget.x_2;
import androidx.work.Logger;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.coroutine.EmptyContext;
import app.nextbus.ui.FavouriteAdapter;
import app.nextbus.ui.RouteListAdapter;
import app.util2.AppUtils;

import scheduler.Scheduler;

import request.Request;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SequentialExecutor;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.NotifyPushActivity;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import favourite.ui.FavouriteCancelListener;
import favourite.ui.FavouriteOptionsListener;
import favourite.ui.FavouriteSwipeCallback;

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

import text.StringBuilders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * One Runnable for many jobs. mode picks the branch and fixes what payload and target must hold; a
 * mismatch fails with ClassCastException.
 */
public final class DispatchTask implements Runnable {
    /**
     * Number of tasks one pass of mode 2 runs before the rest is offered back to the executor.
     */
    static final int MAX_ITEM_PROCESS = 16;
    public final int mode;
    public Object payload;
    public final Object target;

    // Runs the executor's queued tasks one after another until the queue is empty.
    public void drainQueue() {
        boolean workerStarted = false;
        boolean interruptedDuringTask = false;
        try {
            while (true) {
                // Only one worker drains at a time. State 4 (RUNNING), checked under the queue
                // lock, makes a second worker return at once.
                synchronized (((SequentialExecutor) this.target).queue) {
                    if (!workerStarted) {
                        SequentialExecutor sequentialExecutor = (SequentialExecutor) this.target;
                        if (sequentialExecutor.workerRunningState == 4) {
                            return;
                        }
                        sequentialExecutor.workerRunCount++;
                        sequentialExecutor.workerRunningState = 4;
                        workerStarted = true;
                    }
                    // payload holds the task in flight so toString can show it; it is cleared
                    // after each run.
                    Object next = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                    payload = next;
                    // The empty poll and the switch to IDLE (1) share the lock, so no task can be
                    // added between them.
                    if (next == null) {
                        ((SequentialExecutor) this.target).workerRunningState = 1;
                        return;
                    }
                }
                // Clearing the interrupt flag before each task keeps one task's interrupt from
                // reaching the next. The flag is restored once draining stops.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable) payload).run();
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Exception while executing runnable ");
                    Object task = payload;
                    sb.append(task);
                    SequentialExecutor.log.get().log(level, sb.toString(), (Throwable) e);
                } finally {
                    payload = null;
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The boolean is unused. Target and payload come in the opposite order to the three-argument
     * constructor.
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

    /**
     * payload starts null; drainQueue uses it as the slot for the task in flight.
     */
    public DispatchTask(SequentialExecutor sequentialExecutor) {
        this.mode = 6;
        this.target = sequentialExecutor;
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
                // Throwables from the tasks themselves are logged and skipped. The outer catch
                // only sees failures from polling or rescheduling, and drops the running count
                // under the queue lock before rethrowing.
                try {
                    int i = 0;
                    while (true) {
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Throwable throwable) {
                            ErrorLog.error(EmptyContext.tag, throwable);
                        }
                        Runnable next = ((TaskQueue) this.target).poll();
                        if (next == null) {
                            return;
                        }
                        this.payload = next;
                        i++;
                        // After a batch of tasks, hand the rest back to the executor.
                        if (i >= MAX_ITEM_PROCESS) {
                            TaskQueue taskQueue = (TaskQueue) this.target;
                            if (TaskQueues.tryClaim(taskQueue.executor, taskQueue)) {
                                TaskQueue taskQueue2 = (TaskQueue) this.target;
                                TaskQueues.schedule(taskQueue2.executor, taskQueue2, this);
                                return;
                            }
                        }
                    }
                } catch (Throwable failure) {
                    TaskQueue taskQueue3 = (TaskQueue) this.target;
                    synchronized (taskQueue3.lock) {
                        TaskQueue.runningUpdater.decrementAndGet(taskQueue3);
                        throw failure;
                    }
                }
            case 3:
                x_2 pendingRunner = (x_2) this.target;
                RecyclerView recyclerView = pendingRunner.r;
                // A missing or detached RecyclerView, or a holder with no position (-1), ends the
                // task without reposting.
                if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
                    return;
                }
                Object info = this.payload;
                if (((u_2) info).k) {
                    return;
                }
                RecyclerView.ViewHolder viewHolder = ((u_2) info).e;
                if (viewHolder.getAbsoluteAdapterPosition() == -1) {
                    return;
                }
                RecyclerView.ItemAnimator itemAnimator = pendingRunner.r.getItemAnimator();
                // While the item animator runs, retry by posting this runnable back to the view.
                if (itemAnimator != null && itemAnimator.isRunning()) {
                    pendingRunner.r.post(this);
                    return;
                }
                int size = pendingRunner.p.size();
                int i2 = 0;
                while (true) {
                    if (i2 >= size) {
                        FavouriteSwipeCallback favouriteSwipeCallback = pendingRunner.m;
                        FavouriteFragment favouriteFragment = favouriteSwipeCallback.fragment;
                        // A paused fragment drops the swipe without showing the dialog.
                        if (!favouriteFragment.paused) {
                            // The adapter position is checked again because it can differ from the
                            // absolute position; -1 means none.
                            int adapterPosition = viewHolder.getAdapterPosition();
                            if (adapterPosition == -1) {
                                return;
                            }
                            BusFavourite busFavourite = (BusFavourite) favouriteSwipeCallback.favourites.get(adapterPosition);
                            FragmentActivity activity = favouriteFragment.getActivity();
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            String string = "";
                            // The title depends on the action. Action 1 gives route then stop
                            // name: "1A" and "X" give "1A X". Action 2 gives the stop name only.
                            // Any other action leaves the title empty.
                            switch (favouriteSwipeCallback.action) {
                                case 1:
                                    if (busFavourite.getRoute() != null && busFavourite.getRoute().getRoute() != null) {
                                        string = busFavourite.getRoute().getRoute() + " ";
                                    }
                                    if (busFavourite.getStop() != null && busFavourite.getStop().getName_tc() != null) {
                                        string = StringBuilders.of(string).append(busFavourite.getStop().getName_tc()).toString();
                                        break;
                                    }
                                    break;
                                case 2:
                                    if (busFavourite.getStop() != null && busFavourite.getStop().getName_tc() != null) {
                                        string = busFavourite.getStop().getName_tc();
                                        break;
                                    }
                                    break;
                            }
                            builder.setTitle(string);
                            builder.setItems(R.array.favourite_action, new FavouriteOptionsListener(favouriteSwipeCallback, favouriteSwipeCallback.action, busFavourite, favouriteSwipeCallback.view, favouriteSwipeCallback.recyclerView, adapterPosition));
                            builder.setOnCancelListener(new FavouriteCancelListener(favouriteSwipeCallback.recyclerView, adapterPosition));
                            builder.show();
                            return;
                        }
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
                logger.a(tag, EventFormatter.format("Scheduling work ", workSpecEntry.id));
                ((Scheduler) this.target).database.insert(new WorkSpecEntry[]{workSpecEntry});
                return;
            case 5:
                ((Dispatcher) ((Host) this.target)).dispatch((Request) this.payload);
                return;
            case 6:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).workerRunningState = 1;
                        throw e;
                    }
                }
            case 7:
                Iterator it = ((ArrayList) this.payload).iterator();
                while (it.hasNext()) {
                    Observer observer = (Observer) it.next();
                    Object key = observer.key;
                    Object state = ((StateHolder) this.target).state;
                    // value is set before onChanged, and state is reread for each observer.
                    observer.value = state;
                    observer.onChanged(key, state);
                }
                return;
            case 8:
                Releaser releaser = (Releaser) this.payload;
                try {
                    ((Runnable) this.target).run();
                    return;
                } finally {
                    releaser.release();
                }
            case 9:
                Object worker = this.target;
                // The flag check and the completion happen under the same lock.
                synchronized (((ConstraintTrackingWorker) worker).b) {
                    if (((ConstraintTrackingWorker) this.target).c) {
                        ((ConstraintTrackingWorker) worker).d.i(new androidx.work.k_2());
                    } else {
                        ((ConstraintTrackingWorker) worker).d.k((ListenableFuture) this.payload);
                    }
                }
                return;
            case 10:
                try {
                    ((Queue) this.target).queue.put((Item) this.payload);
                    return;
                } catch (InterruptedException e) {
                    // On interrupt the item is not queued; the interrupt flag is restored for the
                    // caller.
                    Thread.currentThread().interrupt();
                    return;
                }
            case 11:
                // Poll until the departments are loaded, then show them.
                if (AppUtils.departments != null) {
                    // If loaded but empty, this returns without reposting. Polling stops and the
                    // grid gets no adapter.
                    if (AppUtils.loadDepartments().size() > 0) {
                        NotifyPushActivity notifyPushActivity = (NotifyPushActivity) this.target;
                        ((GridView) notifyPushActivity.findViewById(R.id.selectroute_dept)).setAdapter(new RouteListAdapter(notifyPushActivity, AppUtils.loadDepartments()));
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
                // The cancelled flag decides which listener call runs; state becomes 3 either way.
                if (loader.cancelled.get()) {
                    loader.listener.dispatchOnCancelled(loader, result);
                } else {
                    loader.listener.dispatchOnLoadComplete(loader, result);
                }
                loader.state = 3;
                return;
            case 13:
                GuardedExecutor guardedExecutor = (GuardedExecutor) this.target;
                // In strict mode, network access on this thread kills the process. The policy
                // stays set on the running thread afterwards.
                if (guardedExecutor.strictMode) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.payload).run();
                    return;
                } catch (Throwable throwable) {
                    ((GuardedExecutor) this.target).owner.getClass();
                    // Throwables are never rethrown. They are logged at level 6 (Log.ERROR) only
                    // when the tag is loggable, otherwise dropped.
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                        return;
                    }
                    return;
                }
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

    @Override // java.lang.Object
    public String toString() {
        switch (this.mode) {
            // Shows the task in flight if any, else the state name; state 3 gives
            // "SequentialExecutorWorker{state=QUEUED}". Values outside 1 to 4 print "null".
            case 6:
                Runnable running = (Runnable) this.payload;
                if (running != null) {
                    return "SequentialExecutorWorker{running=" + running + "}";
                }
                StringBuilder sb = new StringBuilder("SequentialExecutorWorker{state=");
                int state = ((SequentialExecutor) this.target).workerRunningState;
                return sb.append(state != 1
                        ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE")
                        .append("}").toString();
            default:
                return super.toString();
        }
    }
}
