package app.shared;

public abstract class AidlBase extends AidlStub implements BundleService {
    public static final int VERSION = 0;

    protected AidlBase(String descriptor) {
        // Passes the subclass's descriptor on to attachInterface in AidlStub.
        super(descriptor);
    }
}
