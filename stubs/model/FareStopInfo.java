// Stand-in for Dagger-generated module holder (renamed) internal type FareStopInfo: only the members that SupportAdapter.java calls; not used by the app's jobs.
package model;

public class FareStopInfo {
}
