package np.dcc.protect;

/**
 * Stand-in for the code protector's runtime. The protected classes in roll.maker call stub(n) when
 * they load; here that loads the project's native library (src/main/jni), once, so that their
 * natives bind. Natives whose bodies the library does not hold stay unbound.
 */
public class EntryPoint {
    static {
        System.loadLibrary("rollmaker");
    }

    public static void stub(int classIndex) {
    }
}
