package helper;

/**
 * Holds the start-up mode that SplashActivity builds it with; nothing reads it yet.
 */
public final class InitHelper {
    public final int mode;

    public InitHelper(int mode) {
        this.mode = mode;
    }
}
