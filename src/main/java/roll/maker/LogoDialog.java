/*
 * Holds static native methods that each return Object. Only a takes an argument, an Android
 * Context, and the rest take none.
 */
package roll.maker;

import android.content.Context;

import np.dcc.protect.EntryPoint;

public class LogoDialog {
    static {
        // Runs at class initialization, before any of the static methods below can be called.
        EntryPoint.stub(19);
    }

    /**
     * The declared return type is Object, so callers must cast the result to whatever type they
     * expect.
     */
    public static native Object a(Context context);

    public static native Object b();

    public static native Object c();

    public static native Object d();

    public static native Object e();

    public static native Object f();

    public static native Object g();

    public static native Object h();

    public static native Object i();

    public static native Object j();

    public static native Object k();

    public static native Object l();

    public static native Object m();

    public static native Object n();

    public static native Object o();

    public static native Object p();

    public static native Object q();

    public static native Object r();

    public static native Object s();

    public static native Object t();

    public static native Object u();

    public static native Object v();

    public static native Object w();
}
