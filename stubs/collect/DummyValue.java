// Stand-in for Guava (MapMaker.Dummy, renamed) internal type DummyValue: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public enum DummyValue {
    VALUE
}
