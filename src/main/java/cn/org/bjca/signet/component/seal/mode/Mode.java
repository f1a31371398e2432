package cn.org.bjca.signet.component.seal.mode;

/**
 * Holds two integer modes. values() returns a clone, so callers cannot change the shared array.
 */
public final class Mode {

    private static int MODE_FIRST = 1;
    private static int MODE_SECOND = 2;

    private static final int[] VALUES = {MODE_FIRST, MODE_SECOND};

    public static int[] values() {
        return VALUES.clone();
    }

}
