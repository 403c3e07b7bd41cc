/*
 * Data holder for one notice's full text, its schedule and expiry timestamps, and its parsed
 * parts. Each setter fills one field with no checks.
 */
package com.ralriria.nextbus.model;

import java.util.List;

/**
 * A notice's content; msgs holds the parts of msg_tc.
 */
public class NotifyDetail {
    public int id;
    public String subject_tc;
    public String msg_tc;
    public long schedule_ts;
    public long exp_ts;
    public List<NotifyDetailMsg> msgs;

    public NotifyDetail() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubject_tc(String subject_tc) {
        this.subject_tc = subject_tc;
    }

    public String getMsg_tc() {
        return msg_tc;
    }

    public void setMsg_tc(String msg_tc) {
        this.msg_tc = msg_tc;
    }

    public void setSchedule_ts(long schedule_ts) {
        this.schedule_ts = schedule_ts;
    }

    public void setExp_ts(long exp_ts) {
        this.exp_ts = exp_ts;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setMsgs(List<NotifyDetailMsg> msgs) {
        this.msgs = msgs;
    }
}
