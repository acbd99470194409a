/*
 * Holds a name, start time and job, all fixed at construction. The name is the key the scheduler
 * cancels and replaces by, so triggers that share a name displace each other.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * A named job to run at a time.
 */
public abstract class Trigger {
    private final String name;
    private final Date startTime;
    private final Job job;

    protected Trigger(String name, Date startTime, Job job) {
        this.name = name;
        this.startTime = startTime;
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Job getJob() {
        return job;
    }
}
