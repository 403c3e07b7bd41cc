/*
 * Data holder for one entry of the notice list, mapped by field name. getDepartment turns a source
 * id into a department's display name by a linear search of the departments AppUtils loads.
 */
package com.ralriria.nextbus.model;

import java.util.List;

import app.util2.AppUtils;

/**
 * One entry of the government notice list.
 */
public class Notify {
    public int id;
    public String subject;
    public long schedule_ts;
    public long exp_ts;
    public String source_id;

    public Notify() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getSchedule_ts() {
        return schedule_ts;
    }

    public void setSchedule_ts(long schedule_ts) {
        this.schedule_ts = schedule_ts;
    }

    public void setExp_ts(long exp_ts) {
        this.exp_ts = exp_ts;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    /**
     * The name of the department whose code is sourceId, or "" when none matches.
     */
    public String getDepartment(String sourceId) {
        List<Department> departments = AppUtils.loadDepartments();
        // A null list gives the same empty string as a list with no match.
        if (departments != null) {
            for (Department department : departments) {
                // The first department with an equal code wins, so a later duplicate code is never
                // reached; the argument, not this notice's own source_id, is compared.
                if (department.code.equals(sourceId)) {
                    return department.name_tc;
                }
            }
        }
        return "";
    }
}
