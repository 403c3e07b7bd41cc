package data;

/**
 * A holder of loosely typed values. The kind given at construction tells which fields a caller
 * uses: kind 20 holds the fare, route-stop and stop JSON texts of the TD documents, kind 26 the
 * three views of a notice row, and the four-argument form three plain values.
 */
public final class FareStopInfo {
    public final int kind;
    public String fare;
    public String routeStopData;
    public String stopData;
    public Object departmentText;
    public Object timeText;
    public Object subjectText;

    public FareStopInfo(int kind, boolean unused) {
        this.kind = kind;
    }

    public FareStopInfo(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.departmentText = first;
        this.timeText = second;
        this.subjectText = third;
    }
}
