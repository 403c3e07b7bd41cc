// Stand-in for Dagger-generated component (renamed) internal type CompositeComponent: only the members that SupportAdapter.java calls; not used by the app's jobs.
package assembly;

import model.FareStopInfo;
import providers.ValueProvider;

public class CompositeComponent {
    public final Object[] parts;

    public CompositeComponent(ValueProvider first, ValueProvider second, ValueProvider third, ValueProvider fourth, Component fifth, Component sixth, FareStopInfo seventh) {
        this.parts = new Object[]{first, second, third, fourth, fifth, sixth, seventh};
    }
}
