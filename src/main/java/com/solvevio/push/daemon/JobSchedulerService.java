/*
 * Job that rebinds the configured work service when it runs. Returning false from onStartJob marks
 * the job finished at once, and returning false from onStopJob asks for no reschedule.
 */
package com.solvevio.push.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!DaemonManager.initialized) return false;

        DaemonManager.bindKeepAliveService(DaemonManager.serviceClass);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
