package util;

/**
 * Stand-in for the billing helper's result (util.IabResult): success flag.
 */
public class IabResult {
    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
