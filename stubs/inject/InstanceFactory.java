// Stand-in for Dagger (Provider / InstanceFactory, renamed) internal type InstanceFactory: only the members that SupportAdapter.java calls; not used by the app's jobs.
package inject;

public interface InstanceFactory {
    Object get();
}
