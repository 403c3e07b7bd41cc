package app.shared;

public abstract class AidlBase extends AidlStub implements BundleService {
    public static final int VERSION = 0;

    protected AidlBase() {
        // Passes a null descriptor on to attachInterface in AidlStub.
        super(null);
    }
}
