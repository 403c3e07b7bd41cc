// Stand-in for R8-merged library holder (kind + flag), used as a list row holder internal type FareStopInfo: only the members that NotifyAdapter.java calls; not used by the app's jobs.
package info;

import android.widget.TextView;

public class FareStopInfo {
    public final int kind;
    public final boolean flag;
    public TextView departmentText;
    public TextView timeText;
    public TextView subjectText;

    public FareStopInfo(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
