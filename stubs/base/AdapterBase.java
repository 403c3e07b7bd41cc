// Stand-in for R8-merged library base class internal type AdapterBase: only the members that DatabaseListBase.java calls; not used by the app's jobs.
package base;

public class AdapterBase {
}
