// Stand-in for Google datatransport internal type JobInfoSchedulerService: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

public abstract class JobInfoSchedulerService extends JobService {
}
