/*
 * Drives one calculator session without a device. Robolectric builds and resumes the activity,
 * each key name is mapped to a view id by reflection and pressed with synthetic touches, and then
 * both text views are printed. WinCalcTest reuses the press and touch helpers.
 */
package pellario.wincalc;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts WinCalc as Android does, with Robolectric as host, presses the keys named in -Dkeys
 * (WinCalc's own key names, such as "1 2 add 3 equ") and prints the display and the memory
 * indicator. Run by the README's start command only; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class WinCalcLauncher {
    @Test
    public void start() throws Exception {
        WinCalc calc = Robolectric.buildActivity(WinCalc.class).setup().get();
        // An unset property gives "", which split turns into one empty token; the isEmpty check
        // skips it, so no key is pressed.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) press(calc, key);
        }
        System.out.println("display: " + ((TextView) calc.findViewById(R.id.calc_disp)).getText());
        System.out.println("memory:  " + ((TextView) calc.findViewById(R.id.memview)).getText());
    }

    /** Presses a key as a finger does: down, then up, on the key's child 0. */
    static void press(WinCalc calc, String key) throws Exception {
        // A name with no matching calcbtn_ field in R.id throws NoSuchFieldException and ends the
        // run.
        int id = R.id.class.getField("calcbtn_" + key).getInt(null);
        touch(((FrameLayout) calc.findViewById(id)).getChildAt(0));
    }

    static void touch(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the point (1, 1) inside the view; metaState 0 means
        // no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
