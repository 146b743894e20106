/*
 * Checks WinCalc under Robolectric by pressing keys with WinCalcLauncher's helpers and reading the
 * display and memory views. start() builds a fresh, resumed activity before each test. keys()
 * returns the display after its last key, so state carries from one call to the next within a
 * test. Shadows expose the clipboard, menus, vibrator, drawables and started intents.
 */
package pellario.wincalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WinCalcTest {
    private ActivityController<WinCalc> controller;
    private WinCalc calc;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(WinCalc.class).setup();
        calc = controller.get();
    }

    private String keys(String names) throws Exception {
        // Splits on single spaces only, so a doubled space gives an empty name and press fails on
        // the field calcbtn_.
        for (String key : names.split(" ")) WinCalcLauncher.press(calc, key);
        return display();
    }

    private String display() {
        return ((TextView) calc.findViewById(R.id.calc_disp)).getText().toString();
    }

    private String memory() {
        return ((TextView) calc.findViewById(R.id.memview)).getText().toString();
    }

    private FrameLayout.LayoutParams window() {
        return (FrameLayout.LayoutParams) calc.findViewById(R.id.simple_calc_fl).getLayoutParams();
    }

    private int adHeight() {
        // The ad strip is 50 dp. Converted to pixels for this density, it is what the window
        // checks subtract from the screen height.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, calc.getResources().getDisplayMetrics());
    }

    private void paste(String text) {
        clipboard().setText(text);
        // Id 1 is paste and id 0 is copy; the clipboard is filled before the item is chosen.
        calc.onContextItemSelected(new RoboMenuItem(1));
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) calc.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void opensFullScreenWindowAboveTheAd() {
        assertTrue(calc.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((calc.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("0.", display());
        assertEquals("", memory());
        android.view.Display screen = calc.getWindowManager().getDefaultDisplay();
        assertEquals(screen.getWidth(), window().width);
        assertEquals(screen.getHeight() - adHeight(), window().height);
    }

    @Test
    public void entersNumbers() throws Exception {
        // Leading zeros are dropped, and a number with a fraction shows no trailing point.
        assertEquals("12.5", keys("0 0 1 2 dot 5"));
        assertEquals("-12.5", keys("neg"));
        assertEquals("-12.", keys("back"));
        // "12." with its point entered loses the point first, then a digit
        assertEquals("12.", keys("clear 1 2 dot back"));
        assertEquals("1.", keys("back"));
        assertEquals("0.", keys("back"));
        assertEquals("0.", keys("neg"));
        for (int i = 0; i < 40; i++) keys("7");
        // Forty presses exceed the input limit, so the display stops at MAX_INPUT_CHARS + 1
        // characters.
        assertEquals(WinCalc.MAX_INPUT_CHARS + 1, display().length());
    }

    @Test
    public void chainsAndRepeatsOperations() throws Exception {
        // A second operator completes the pending one: 2 + 3 shows 5, then 5 × 4 gives 20.
        assertEquals("5.", keys("2 add 3 mult"));
        assertEquals("20.", keys("4 equ"));
        // Each repeated equ applies the last operator and operand again: 2 + 3 = 5, then 5 + 3 =
        // 8.
        assertEquals("8.", keys("clear 2 add 3 equ equ"));
        // Equ straight after an operator uses the shown value as the second operand: 4 × 4.
        assertEquals("16.", keys("clear 4 mult equ"));
        // An operator pressed right after another replaces it, so this is 3 − 2.
        assertEquals("1.", keys("clear 3 add sub 2 equ"));
        // The first equ gives 1e10, and each of the five later ones multiplies by 1e5 again,
        // reaching 1e35 in exponent form.
        assertEquals("1.e+35", keys("clear 1 0 0 0 0 0 mult equ equ equ equ equ equ"));
        assertEquals("0.33333333333333333333333333333333", keys("clear 1 div 3 equ"));
        // the exact 64-digit result is reused, not the 32 digits shown
        assertEquals("1.", keys("mult 3 equ"));
    }

    @Test
    public void computesFunctions() throws Exception {
        assertEquals("3.", keys("9 sqrt"));
        assertEquals("0.5", keys("clear 2 inv"));
        // Percent takes 15% of the first operand 200, which is 30; equ then adds it, 200 + 30 =
        // 230.
        assertEquals("30.", keys("clear 2 0 0 add 1 5 prcnt"));
        assertEquals("230.", keys("equ"));
        // the percentage shown is the value, not the root it replaced
        assertEquals("204.", keys("clear 2 0 0 add 4 sqrt prcnt equ"));
        assertEquals("0.", keys("clear 0 sqrt"));
        // After a result, a digit starts a new entry, so this takes the root of −4.
        assertEquals(WinCalc.ERR_INVALIDINPUTFORFUNCT_MSG, keys("4 neg sqrt"));
        assertEquals("0.", keys("clearerror"));
        assertEquals("2.", keys("4 sqrt"));
    }

    @Test
    public void reportsErrorsUntilCleared() throws Exception {
        assertEquals(WinCalc.ERR_CANNOTDIVBYZERO_MSG, keys("5 div 0 equ"));
        // While the message shows, these keys change nothing, and ms stores no memory.
        assertEquals(WinCalc.ERR_CANNOTDIVBYZERO_MSG, keys("7 add ms equ sqrt"));
        assertEquals("", memory());
        // CE returns to entering the second operand of 5 ÷
        assertEquals("0.", keys("clearerror"));
        // The first operand and the pending division outlive the error, so the result is 5 ÷ 2.
        assertEquals("2.5", keys("2 equ"));
        // 0 ÷ 0 gives the undefined-result message, while 0 inv gives the divide-by-zero one.
        assertEquals(WinCalc.ERR_RESOFFUNCTISUNDEF_MSG, keys("clear 0 div 0 equ"));
        assertEquals(WinCalc.ERR_CANNOTDIVBYZERO_MSG, keys("clear 0 inv"));
        assertEquals("0.", keys("clear"));
        // CE clears a shown result: it is no longer the value
        assertEquals("1.", keys("2 add 3 equ clearerror add 1 equ"));
    }

    @Test
    public void keepsMemoryAcrossPause() throws Exception {
        keys("5 ms");
        assertEquals("M", memory());
        assertEquals("5.", keys("clear mr"));
        // mp adds the shown 5 to memory, making 10.
        assertEquals("10.", keys("mp mr"));
        controller.pause().stop().destroy();
        // A separate activity instance still shows M and recalls 10, so memory outlives the
        // destroyed one.
        controller = Robolectric.buildActivity(WinCalc.class).setup();
        calc = controller.get();
        assertEquals("M", memory());
        assertEquals("10.", keys("mr"));
        keys("mc");
        assertEquals("", memory());
        assertEquals("0.", keys("mr"));
    }

    @Test
    public void copiesAndPastesThroughTheContextMenu() throws Exception {
        keys("1 2");
        assertTrue(calc.findViewById(R.id.calc_disp).performLongClick());
        calc.onContextItemSelected(new RoboMenuItem(0));
        // The copied text omits the trailing point shown in "12.".
        assertEquals("12", clipboard().getText().toString());
        paste("abc");
        assertEquals(WinCalc.ERR_CANNOTDIVBYZERO_MSG, keys("add"));
        assertEquals("0.", keys("clearerror"));
        // Pasted numbers lose leading zeros and a plus sign, a bare point gains a leading 0, and
        // an exponent stays after the point.
        paste("-007.5");
        assertEquals("-7.5", display());
        paste("+0012");
        assertEquals("12.", display());
        paste(".5");
        assertEquals("0.5", display());
        paste("3e5");
        assertEquals("3.e5", display());
        // 3e5 counts as 300000, so adding 1 gives 300001.
        assertEquals("300001.", keys("add 1 equ"));
    }

    @Test
    public void settingsChangeLayoutAndVibration() throws Exception {
        shadowOf(calc).clickMenuItem(R.id.preferences);
        Intent started = shadowOf(calc).getNextStartedActivity();
        assertEquals(EditPreferences.class.getName(), started.getComponent().getClassName());
        PreferenceActivity settings = Robolectric.buildActivity(EditPreferences.class, started).setup().get();
        // Rows 0 and 1 are toggled; the checks below show pref_stretch off and key vibration on.
        settings.getListView().performItemClick(null, 0, 0);
        settings.getListView().performItemClick(null, 1, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(calc).getBoolean("pref_stretch", true));
        // RESULT_CANCELED is the code a PreferenceActivity returns when left with back, so the new
        // layout cannot depend on RESULT_OK.
        shadowOf(calc).receiveResult(started, Activity.RESULT_CANCELED, null);

        android.view.Display screen = calc.getWindowManager().getDefaultDisplay();
        // Unstretched, the window keeps its 260 × 252 shape at the largest scale that fits. With
        // 520 px of width and 600 px above the ad, scale is min(2, 2.38) = 2, giving 520 × 504,
        // centered.
        float scale = Math.min(screen.getWidth() / 260.f, (screen.getHeight() - adHeight()) / 252.f);
        assertEquals((int) (260 * scale), window().width);
        assertEquals((int) (252 * scale), window().height);
        assertEquals(Gravity.CENTER, window().gravity);

        keys("1");
        assertEquals(20, shadowOf(calc.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void otherAppsOpensTheMarket() {
        shadowOf(calc).clickMenuItem(R.id.otherApps);
        Intent intent = shadowOf(calc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market: scheme asks the device's store app to search for the publisher's apps.
        assertEquals("market://search?q=pub:Pellario", intent.getDataString());
    }

    @Test
    public void windowButtonsFinish() {
        View close = calc.findViewById(R.id.windowclose);
        WinCalcLauncher.touch(close, MotionEvent.ACTION_DOWN);
        // Pressing shows the pressed image without finishing; the activity finishes only on
        // release.
        assertEquals(R.drawable.close_dn, shadowOf(close.getBackground()).getCreatedFromResId());
        assertFalse(calc.isFinishing());
        WinCalcLauncher.touch(close, MotionEvent.ACTION_UP);
        assertTrue(calc.isFinishing());

        // The first activity is finishing, so a fresh one is built for the minimize button.
        start();
        WinCalcLauncher.touch(calc.findViewById(R.id.windowminimize));
        assertTrue(calc.isFinishing());
    }

    @Test
    public void keysShowPressedState() throws Exception {
        View seven = ((FrameLayout) calc.findViewById(R.id.calcbtn_7)).getChildAt(0);
        WinCalcLauncher.touch(seven, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.btn_dn, shadowOf(seven.getBackground()).getCreatedFromResId());
        // A digit is entered on release, not on press, so the display still reads 0. here.
        assertEquals("0.", display());
        WinCalcLauncher.touch(seven, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.btn_up, shadowOf(seven.getBackground()).getCreatedFromResId());
        assertEquals("7.", display());
        // With default settings, a key press does not vibrate.
        assertFalse(shadowOf(calc.getSystemService(android.os.Vibrator.class)).isVibrating());
    }

    @Test
    public void rotationLaysTheWindowOutAgain() {
        // The land qualifier gives a landscape configuration, and configurationChange hands it to
        // the activity, which fits the window to the wider screen.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = calc.getResources().getConfiguration();
        controller.configurationChange(landscape);
        android.view.Display screen = calc.getWindowManager().getDefaultDisplay();
        assertTrue(screen.getWidth() > screen.getHeight());
        assertEquals(screen.getWidth(), window().width);
        assertEquals(screen.getHeight() - adHeight(), window().height);
    }
}
