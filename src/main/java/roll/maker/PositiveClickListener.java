/*
 * Implements DialogInterface.OnClickListener with a native onClick, plus five static native
 * methods that take no arguments and return Object.
 */
package roll.maker;

import android.content.DialogInterface;

import np.dcc.protect.EntryPoint;

public class PositiveClickListener implements android.content.DialogInterface.OnClickListener {
    static {
        // Runs once when the class loads, ahead of onClick or any static call.
        EntryPoint.stub(29);
    }

    @Override
    public native void onClick(DialogInterface dialog, int which);

    public static native Object E();

    public static native Object F();

    public static native Object G();

    public static native Object H();

    public static native Object I();
}
