/*
 * Runs a four-function calculator with memory, square root, reciprocal and percent, keeping exact
 * BigDecimal operands while showing a rounded text form. Each key press reaches btnClicked, which
 * handles memory and function keys first and then a small state machine over entering the first
 * operand, choosing an operator and entering the second. updateScreen edits the typed text, and
 * putScreen shows computed values. The shown text always ends with a placeholder dot, so the flags
 * holdscreen, decimalInWord, charCount and resultValid must stay in step with it. Memory persists
 * in shared preferences across pause and resume, and the layout is resized to the display on
 * create, on configuration change and on return from the preference screen.
 */
package pellario.wincalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WinCalc extends Activity {
	/**
	 * Request code passed to startActivityForResult for the preference screen and matched again in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_PREFERENCES = 0;
    /**
     * Upper bound on typed characters counted in charCount, the length a paste is cut to, and the
     * number of significant digits bigToString rounds to.
     */
    public final static int MAX_INPUT_CHARS = 32;
    /**
     * Values of resultValid: which field, if any, holds the exact value behind the display;
     * RESINNONE means the display text itself is parsed.
     */
    public final static int RESINNONE   = 0;
    public final static int RESINV1	    = 1;
    public final static int RESINV2	    = 2;
    public final static int RESINVARMEM = 3;
    /**
     * Values of state. STATE_ENTERSIGN follows an operator key until a digit, dot, neg or paste
     * starts the second operand; STATE_ERROR ignores every key but clear and clearerror.
     */
    public final static int STATE_ENTERVAL1 = 0;
    public final static int STATE_ENTERSIGN = 1;
    public final static int STATE_ENTERVAL2 = 2;
    public final static int STATE_ERROR     = 3;
    /**
     * Error messages are written straight into the display, which is why STATE_ERROR blocks input
     * until a clear key draws a number again.
     */
    public final static String ERR_RESOFFUNCTISUNDEF_MSG = "Result of function is undefined.";
    
    public final static String ERR_CANNOTDIVBYZERO_MSG   = "Cannot divide by zero.";
    
    public final static String ERR_INVALIDINPUTFORFUNCT_MSG = "Invalid input for function.";
    
    
    /**
     * Current mode, one of the STATE_ values.
     */
    private int state;
    
    /**
     * Mode to return to when clearerror leaves STATE_ERROR; each path into the error state from
     * another state sets it first.
     */
    private int old_state;
	
	/**
	 * First operand and, after each calculation, the running result that the next operator works
	 * on.
	 */
	private BigDecimal var1;
	
	/**
	 * Second operand, also the exact result of sqrt and inv; it is kept after equals, so pressing
	 * equals again repeats the last operation.
	 */
	private BigDecimal var2;
	
	/**
	 * Memory register, saved as text under the varmem preference on pause.
	 */
	private BigDecimal varmem;
	
	/**
	 * Pending operator key: "" for none, otherwise div, mult, add or sub, as matched in calc.
	 */
	private String sign;
	
	/**
	 * 64 significant digits with HALF_UP rounding for add, sub, mult, div and inv, more than the
	 * 32 shown, so stored results keep digits the display has rounded off.
	 */
	private MathContext mc;
	
	/**
	 * True while the display shows a result or a lone zero; the next digit or paste then replaces
	 * the text instead of appending to it.
	 */
	private boolean holdscreen;
	
	/**
	 * True once the trailing dot belongs to the value; false while that dot is only the
	 * placeholder setDisplay adds.
	 */
	private boolean decimalInWord;
	
	/**
	 * Characters typed in the current entry, the dot included once decimalInWord is set; digits
	 * stop being appended when it reaches MAX_INPUT_CHARS.
	 */
	private int charCount;
	
	/**
	 * One of the RES values. getBigFromScreen reads it and putScreen resets it to RESINNONE, so
	 * callers set it only after showing a value.
	 */
	private int resultValid;

	/**
	 * Clipboard text checked and normalised by onContextItemSelected, then trimmed and shown by
	 * the paste branch of updateScreen.
	 */
	private String textToPaste;
	
	/**
	 * Copy of the pref_vibrate preference, read on create and again after the preference screen
	 * returns.
	 */
	private boolean settings_vibrate;
	
	private Vibrator vibrator;
	
	private SharedPreferences prefs;
	
	private TextView tv;

	private ImageView iv;
	
	private ImageButton windowminimize;
	
	private ImageButton windowclose;
	
    /**
     * Memory indicator: shows M while varmem is non-zero and is empty otherwise.
     */
    private TextView calcbtn_memview;

	/**
	 * Sets up the window, preferences, ad banner, display and key listeners, then resets the
	 * calculator to STATE_ENTERVAL1 with memory loaded from preferences.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wincalc_simple);

        prefs = PreferenceManager.getDefaultSharedPreferences(WinCalc.this);

        // Writes defaults for missing preferences, so the preference screen and later reads both
        // find a stored value.
        if (prefs.contains("pref_stretch") == false) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_stretch", true);
            editor.commit();
        }
        if (prefs.contains("pref_vibrate") == false) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_vibrate", false);
            editor.commit();
        }

        settings_vibrate = prefs.getBoolean("pref_vibrate", false);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        calcbtn_memview = findViewById(R.id.memview);

        // Every ad callback is empty; the listener only satisfies setAdListener.
        AdListener adListener = new AdListener() {
            @Override
            public void onReceiveAd(Ad ad) { }
            @Override
            public void onPresentScreen(Ad ad) { }
            @Override
            public void onLeaveApplication(Ad ad) { }
            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) { }
            @Override
            public void onDismissScreen(Ad ad) { }
        };
        adView = findViewById(R.id.adMobAd);
        adView.setAdListener(adListener);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest());

        // prefs must be assigned before this call, since redrawUI reads pref_stretch to pick the
        // layout mode.
        redrawUI();

        textToPaste = "";
        tv=findViewById(R.id.calc_disp);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setClickable(false);
        tv.setLongClickable(false);
        // Scrolls the display back to its start after every text change, so a long number or
        // message is read from its first character.
        tv.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                tv.scrollTo(0, 0);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        iv=findViewById(R.id.calc_disp_iv);

        // Both display views get the Copy and Paste context menu built in onCreateContextMenu.
        registerForContextMenu(iv);
        registerForContextMenu(tv);

        sign = "";
        var1 = BigDecimal.ZERO;
        var2 = BigDecimal.ZERO;
        mc = new MathContext(64, RoundingMode.HALF_UP);

        // Memory is stored as BigDecimal.toString text, so a value such as 1E+40 parses back
        // unchanged; with no stored value it starts at 0.
        varmem = new BigDecimal(prefs.getString("varmem","0"));
        if (BigDecimal.ZERO.compareTo(varmem) == 0 || BigDecimal.ZERO.compareTo(varmem.negate()) == 0) {
            calcbtn_memview.setText("");
        } else {
            calcbtn_memview.setText("M");
        }
        // holdscreen starts true, so the first digit replaces whatever text the layout gives the
        // display.
        state = STATE_ENTERVAL1;
        holdscreen = true;
        decimalInWord = false;
        charCount = 0;
        resultValid = RESINNONE;

        windowminimize = findViewById(R.id.windowminimize);
        // Pressing shows the down image and vibrates; releasing restores the image and finishes
        // the activity. Returning false leaves the event unconsumed.
        windowminimize.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vibrate();
                    windowminimize.setBackgroundResource(R.drawable.minimize_dn);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    windowminimize.setBackgroundResource(R.drawable.minimize_up);
                    finish();
                }
                return false;
            }
        });

        // Same press-and-release handling as the minimize button, also ending with finish.
        windowclose = findViewById(R.id.windowclose);
        windowclose.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vibrate();
                    windowclose.setBackgroundResource(R.drawable.close_dn);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    windowclose.setBackgroundResource(R.drawable.close_up);
                    finish();
                }
                return false;
            }
        });

        // Keys are the button names btnClicked understands; each layout id maps to a FrameLayout
        // whose first child receives the touches.
        calcbtns = new HashMap<String, FrameLayout>();
        calcbtns.put("back", findViewById(R.id.calcbtn_back));
        calcbtns.put("clearerror", findViewById(R.id.calcbtn_clearerror));
        calcbtns.put("clear", findViewById(R.id.calcbtn_clear));
        calcbtns.put("mc", findViewById(R.id.calcbtn_mc));
        calcbtns.put("7", findViewById(R.id.calcbtn_7));
        calcbtns.put("8", findViewById(R.id.calcbtn_8));
        calcbtns.put("9", findViewById(R.id.calcbtn_9));
        calcbtns.put("div", findViewById(R.id.calcbtn_div));
        calcbtns.put("sqrt", findViewById(R.id.calcbtn_sqrt));
        calcbtns.put("mr", findViewById(R.id.calcbtn_mr));
        calcbtns.put("4", findViewById(R.id.calcbtn_4));
        calcbtns.put("5", findViewById(R.id.calcbtn_5));
        calcbtns.put("6", findViewById(R.id.calcbtn_6));
        calcbtns.put("mult", findViewById(R.id.calcbtn_mult));
        calcbtns.put("prcnt", findViewById(R.id.calcbtn_prcnt));
        calcbtns.put("ms", findViewById(R.id.calcbtn_ms));
        calcbtns.put("1", findViewById(R.id.calcbtn_1));
        calcbtns.put("2", findViewById(R.id.calcbtn_2));
        calcbtns.put("3", findViewById(R.id.calcbtn_3));
        calcbtns.put("sub", findViewById(R.id.calcbtn_sub));
        calcbtns.put("inv", findViewById(R.id.calcbtn_inv));
        calcbtns.put("mp", findViewById(R.id.calcbtn_mp));
        calcbtns.put("0", findViewById(R.id.calcbtn_0));
        calcbtns.put("neg", findViewById(R.id.calcbtn_neg));
        calcbtns.put("dot", findViewById(R.id.calcbtn_dot));
        calcbtns.put("add", findViewById(R.id.calcbtn_add));
        calcbtns.put("equ", findViewById(R.id.calcbtn_equ));
        Iterator<String> itr = calcbtns.keySet().iterator();
        while (itr.hasNext()) {
            // The key is copied to a final local, so each listener passes its own name to
            // btnClicked.
            final String key = itr.next();
            calcbtns.get(key).getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        vibrate();
                        calcbtns.get(key).getChildAt(0).setBackgroundResource(R.drawable.btn_dn);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        calcbtns.get(key).getChildAt(0).setBackgroundResource(R.drawable.btn_up);
                        // The key acts on release, after the up image is restored, not on press.
                        btnClicked(key);
                    }
                    return false;
                }
            });
        }
    }
    protected void onPause() {
        super.onPause();
        // Saves memory on every pause; onResume reads it back, so the value survives the activity
        // being stopped or recreated.
        setSavedPreferenceString("varmem", varmem.toString());
    }
    protected void onResume() {
        super.onResume();
        // Reloads memory and redraws the M indicator from the stored text.
        varmem = new BigDecimal(prefs.getString("varmem","0"));
        if (BigDecimal.ZERO.compareTo(varmem) == 0 || BigDecimal.ZERO.compareTo(varmem.negate()) == 0) {
            calcbtn_memview.setText("");
        } else {
            calcbtn_memview.setText("M");
        }
    }
    
    /**
     * Button name to its frame, filled in onCreate and read inside each touch listener to swap the
     * pressed image.
     */
    private Map<String,FrameLayout> calcbtns;

    /**
     * Writes one string preference with a synchronous commit.
     */
    public void setSavedPreferenceString(String prefName, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefName, value);
        editor.commit();
    }

    /**
     * Resizes the calculator frame when the display configuration changes, such as on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        redrawUI();
    }

    /**
     * pref_stretch true fills the area below the ad banner; false scales the frame evenly in its
     * 260 by 252 proportions to fit that area.
     */
    public void redrawUI() {
        if ( prefs.getBoolean("pref_stretch", true) ) {
            maximizeDontKeepAspectRatio();
        } else {
            maximizeKeepAspectRatio();
        }
    }
    /**
     * Edits the typed entry for a digit, dot, neg, back or paste key; computed values go through
     * putScreen instead. Each branch keeps holdscreen, decimalInWord and charCount matched to the
     * new text.
     */
    public void updateScreen(String button) {
        if(button.equals("back")) {
            try {
                // Back edits only an entry being typed, never a held result. If the value ends
                // with a dot, as "12." with decimalInWord set, only the flag is cleared, so the
                // dot turns back into the placeholder. An IndexOutOfBoundsException from an empty
                // value leaves the display unchanged.
                if (!holdscreen) {
                    if (getDisplayValue().subSequence((getDisplayValue().length()-1),getDisplayValue().length()).toString().equals(".")) {
                        decimalInWord = false;
                        charCount--;
                        // Removing the point from a zero entry such as "0." returns to a held "0",
                        // so the next digit replaces it.
                        if (isZero(getDisplayValue())) {
                            setDisplay("0", true);
                            charCount = 0;
                        }
                    } else {
                        // Otherwise the last character goes: "12.5" becomes "12." and "123"
                        // becomes "12".
                        String tempString = getDisplayValue().subSequence(0,(getDisplayValue().length()-1)).toString();
                        // Removing the last digit, or the digit after a minus, returns to a held
                        // "0" with charCount reset.
                        if (tempString.equals("") || tempString.equals("-")) {
                            setDisplay("0", true);
                            charCount = 0;
                        } else {
                            setDisplay(tempString, false);
                            charCount--;
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) { }
        } else if(button.equals("9") || button.equals("8") || button.equals("7") || button.equals("6") || button.equals("5") || button.equals("4") || button.equals("3") || button.equals("2") || button.equals("1")) {
            // A digit on a held display starts a new entry, and clearing resultValid makes
            // getBigFromScreen parse the new text.
            if(holdscreen) {
                decimalInWord = false;
                setDisplay(button, false);
                charCount = 1;
                resultValid = RESINNONE;
            } else {
                // Further digits are dropped once charCount reaches MAX_INPUT_CHARS.
                if(charCount < MAX_INPUT_CHARS) {
                    setDisplay(getDisplayValue() + button, holdscreen);
                    charCount++;
                }
            }
        } else if(button.equals("0")) {
            if(holdscreen) {
                decimalInWord = false;
                // A zero on a held display stays held with charCount 0, so a following 1 replaces
                // it rather than giving "01".
                setDisplay(button, true);
                charCount = 0;
                resultValid = RESINNONE;
            } else {
                // leading zeros are not appended to an integer zero
                if (!decimalInWord && isZero(getDisplayValue())){
                } else if(charCount < MAX_INPUT_CHARS) {
                    setDisplay(getDisplayValue() + button, holdscreen);
                    charCount++;
                }
            }
        } else if(button.equals("dot")) {
            // Dot on a held display starts a "0." entry that is no longer held, counting the zero
            // as one character.
            if(holdscreen) {
                setDisplay("0", false);
                charCount = 1;
                resultValid = RESINNONE;
            }
            // The display text does not change here: setting decimalInWord makes the existing
            // trailing dot part of the value, so the value "12" becomes "12." and a following 5
            // gives "12.5". A second dot changes nothing.
            if (!decimalInWord) {
                decimalInWord = true;
                charCount++;
            }
        } else if(button.equals("neg")) {
            try {
                // A plain integer zero is not negated, but "0." with a point entered is. The sign
                // is toggled on the value text and setDisplay clears holdscreen, so digits typed
                // after negating a result append to it; neg does not change charCount.
                if (decimalInWord || !getDisplayValue().equals("0")) {
                    resultValid = RESINNONE;
                    if (getDisplayValue().charAt(0) == '-') {
                        setDisplay(getDisplayValue().subSequence(1, getDisplayValue().length()).toString(), false);
                    } else {
                        setDisplay("-" + getDisplayValue(), false);
                    }
                }
            } catch (IndexOutOfBoundsException e) { }
        } else if(button.equals("paste")) {
            // strip leading zeros and plus signs, keeping a single zero before the decimal point
            boolean trimmingZeros = true;
            // A negative paste keeps its minus and drops zeros after it while more than one
            // character follows, so "-007" becomes "-7" and "-0" stays; a point right after the
            // minus gets a zero, so "-.5" becomes "-0.5".
            if (textToPaste.charAt(0) == '-') {
                while (trimmingZeros) {
                    if (textToPaste.length() > 2 && textToPaste.charAt(1) == '0') {
                        textToPaste = textToPaste.charAt(0) + textToPaste.substring(2, textToPaste.length());
                    } else {
                        trimmingZeros = false;
                    }
                }
                if (textToPaste.charAt(1) == '.') {
                    textToPaste = textToPaste.charAt(0) + "0" + textToPaste.substring(1, textToPaste.length());
                }
            } else {
                // A positive paste drops leading zeros and plus signs while more than one
                // character remains, so "+007" becomes "7" and "0" stays; a leading point gets a
                // zero, so ".5" becomes "0.5".
                while (trimmingZeros) {
                    if (textToPaste.length() > 1 && (textToPaste.charAt(0) == '0' || textToPaste.charAt(0) == '+')) {
                        textToPaste = textToPaste.substring(1, textToPaste.length());
                    } else {
                        trimmingZeros = false;
                    }
                }
                if (textToPaste.charAt(0) == '.') {
                    textToPaste = "0" + textToPaste;
                }
            }
            // Longer text is cut to MAX_INPUT_CHARS characters, counting any minus and point.
            if (textToPaste.length() >= MAX_INPUT_CHARS) {
                textToPaste = textToPaste.substring(0, MAX_INPUT_CHARS);
            }
            // The flag follows the pasted text, so a pasted point is part of the value, and text
            // without one gets the placeholder from setDisplay.
            if (textToPaste.indexOf(".") == -1) {
                decimalInWord = false;
            } else {
                decimalInWord = true;
            }
            // Both branches show the paste as an editable entry; only on a held display is
            // resultValid also cleared.
            if (holdscreen) {
                setDisplay(textToPaste, false);
                charCount = textToPaste.length();
                resultValid = RESINNONE;
            } else {
                setDisplay(textToPaste, false);
                charCount = textToPaste.length();
            }
        }
    }
	
	/**
	 * Shows a result and sets holdscreen, so the next digit starts a new entry. A mantissa with no
	 * point gets a placeholder dot and decimalInWord false. An exponent is rewritten with a
	 * lowercase e and forces decimalInWord, so 1.5E+40 is shown as "1.5e+40". The shown text
	 * becomes the value (RESINNONE); a caller that holds the exact value sets resultValid after.
	 */
	public void putScreen(BigDecimal myVal) {
        holdscreen = true;
        resultValid = RESINNONE;
        String expSign = "";
        String expVal = "";
        // Trailing zeros are stripped before formatting, so 100 reaches bigToString as 1E+2 and is
        // still printed as "100".
        String myString = bigToString(myVal.stripTrailingZeros());
        boolean exponentPresent = false;
        int expPos = myString.indexOf('E');
        if (expPos != -1) {
            // BigDecimal.toString always writes a sign after E, so the character after E is the
            // exponent sign and the rest are its digits.
            expSign = myString.substring(expPos+1, expPos+2);
            expVal = myString.substring(expPos+2);
            myString = myString.substring(0, expPos);
            exponentPresent = true;
        }
        
        if (!myString.contains(".")) {
                myString += ".";
                decimalInWord = false;
        } else {
                decimalInWord = true;
        }
        if (exponentPresent) {
                myString += "e" + expSign + expVal;
                decimalInWord = true;
        }
        tv.setText(myString);
        
    }
	
	/**
	 * Returns the exact operand behind the display. After a calculation the display holds a
	 * 32-digit rounding of a 64-digit result, so RESINV1, RESINV2 and RESINVARMEM return var1,
	 * var2 or varmem instead. Otherwise the text is parsed, and a placeholder dot as in "5." or an
	 * exponent as in "1.5e+40" parses as it is.
	 */
	public BigDecimal getBigFromScreen() {
	    BigDecimal retVal;
	    switch (resultValid) {
	        case RESINV1:
	            retVal = var1;
	            break;
	        case RESINV2:
	            retVal = var2;
	            break;
	        case RESINVARMEM:
	            retVal = varmem;
	            break;
	        default:
	            retVal = new BigDecimal(tv.getText().toString());
	            break;
	    }
	    return retVal;
	}
	
	/**
	 * Applies sign to var1 and var2 and returns the result without storing it; with no sign it
	 * returns zero. Only div can throw, with a message that callers show as an error.
	 */
	public BigDecimal calc() throws Exception
	{
		if(sign.equals("div")) return div(var1, var2);
		else if(sign.equals("mult")) return mult(var1, var2);
		else if(sign.equals("add")) return add(var1, var2);
		else if(sign.equals("sub")) return sub(var1, var2);
		else
		{ 
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * In STATE_ERROR only clear and clearerror act; any other key falls through to the switch,
	 * which has no error case, so it is ignored. In the other states memory, sqrt, prcnt and inv
	 * act without changing state, and the remaining keys go to the case for the current state.
	 */
	public void btnClicked(String button) {
	    if (state == STATE_ERROR) {
	        if(button.equals("clear")) {
	            // Clear from the error state also resets memory to zero and hides the M indicator,
	            // unlike clear in the other states.
	            var1 = BigDecimal.ZERO;
	            var2 = BigDecimal.ZERO;
	            sign = "";
	            varmem = BigDecimal.ZERO;
	            calcbtn_memview.setText("");
	            putScreen(BigDecimal.ZERO);
	            state = STATE_ENTERVAL1;
	            return;
	        } else if(button.equals("clearerror")) {
	            // clearerror leaves the operands and sign as they were and returns to the state
	            // saved before the error.
	            putScreen(BigDecimal.ZERO);
	            state = old_state;
	            return;
	        }
	    } else if(button.equals("mc")) {
            // Clearing memory hides the indicator; the display is left as it is unless it shows
            // zero.
            varmem = BigDecimal.ZERO;
            calcbtn_memview.setText("");
            // Memory keys set holdscreen, so the next digit starts a new entry; a display showing
            // zero in any form, such as "0.000" or "-0.", is redrawn as "0.".
            holdscreen = true;
            if (BigDecimal.ZERO.compareTo(new BigDecimal(tv.getText().toString())) == 0 || BigDecimal.ZERO.compareTo(new BigDecimal(tv.getText().toString()).negate()) == 0) {
                putScreen(BigDecimal.ZERO);
                resultValid = RESINNONE;
            }
            return;
        } else if(button.equals("mr")) {
            // Recall shows the memory value and marks varmem as the exact source, so ms or an
            // operator after mr uses every stored digit.
            putScreen(varmem);
            resultValid = RESINVARMEM;
            return;
        } else if(button.equals("ms")) {
            // Stores the exact operand, not the rounded text; storing zero hides the indicator.
            varmem = getBigFromScreen();
            if (BigDecimal.ZERO.compareTo(varmem) == 0 || BigDecimal.ZERO.compareTo(varmem.negate()) == 0) {
                calcbtn_memview.setText("");
            } else {
                calcbtn_memview.setText("M");
            }
            holdscreen = true;
            if (BigDecimal.ZERO.compareTo(new BigDecimal(tv.getText().toString())) == 0 || BigDecimal.ZERO.compareTo(new BigDecimal(tv.getText().toString()).negate()) == 0) {
                putScreen(BigDecimal.ZERO);
                resultValid = RESINNONE;
            }
            return;
        } else if(button.equals("mp")) {
            // Adds the shown value to memory at 64-digit precision; a sum of zero, such as 5 plus
            // -5, hides the indicator.
            varmem = add(varmem, getBigFromScreen());
            if (varmem.compareTo(BigDecimal.ZERO) == 0) {
                calcbtn_memview.setText("");
            } else {
                calcbtn_memview.setText("M");
            }
            holdscreen = true;
            if (BigDecimal.ZERO.compareTo(new BigDecimal(tv.getText().toString())) == 0 || BigDecimal.ZERO.compareTo(new BigDecimal(tv.getText().toString()).negate()) == 0) {
                putScreen(BigDecimal.ZERO);
                resultValid = RESINNONE;
            }
            return;
        } else if(button.equals("sqrt")) {
            try {
                // The square root goes to var2 with RESINV2, so it can feed memory or an operator
                // exactly. A failure writes its message to the display and saves the current state
                // for clearerror.
                var2 = sqrt( getBigFromScreen() );
                putScreen(var2);
                resultValid = RESINV2;
            } catch (Exception e) {
                tv.setText(e.getMessage());
                old_state = state;
                state = STATE_ERROR;
            }
            return;
        } else if(button.equals("prcnt")) {
            try {
                // Percent of the first operand: var1 times the shown value times 0.01. With 200 +
                // 15 % the display shows 30, and equals then reads 30 as var2, giving 230.
                putScreen( mult( mult(var1, new BigDecimal(tv.getText().toString())), new BigDecimal("0.01") ) );
            } catch (Exception e) {
            }
            return;
        } else if(button.equals("inv")) {
            try {
                // Reciprocal follows the same path as square root: inv(4) shows 0.25, and inv(0)
                // enters STATE_ERROR with the divide-by-zero message.
                var2 = inv( getBigFromScreen() );
                putScreen(var2);
                resultValid = RESINV2;
            } catch (Exception e) {
                tv.setText(e.getMessage());
                old_state = state;
                state = STATE_ERROR;
            }
            return;
        }
        // Digit, dot, neg, back and paste keys go to updateScreen in both operand states;
        // operator, equals and clear keys move between states.
        switch(state) {
            case STATE_ENTERVAL1:
                // clear resets operands and sign but keeps memory, unlike clear from STATE_ERROR.
                if(button.equals("clear")) {
                    var1 = BigDecimal.ZERO;
                    var2 = BigDecimal.ZERO;
                    sign = "";
                    putScreen(BigDecimal.ZERO);
                } else if(button.equals("clearerror")) {
                    putScreen(BigDecimal.ZERO);
                } else if(button.equals("9") || button.equals("8") || button.equals("7") || button.equals("6") || button.equals("5") || button.equals("4") || button.equals("3") || button.equals("2") || button.equals("1") || button.equals("0") || button.equals("dot")) {
                    updateScreen(button);
                } else if(button.equals("neg")) {
                    updateScreen(button);
                } else if(button.equals("back")) {
                    updateScreen(button);
                } else if(button.equals("paste")) {
                    updateScreen(button);
                } else if(button.equals("div") || button.equals("mult") || button.equals("sub") || button.equals("add")) {
                    // An operator saves the shown operand as var1 and waits in STATE_ENTERSIGN
                    // with the display held, so the first digit of the second operand replaces it.
                    // A zero operand is redrawn as "0.".
                    sign = button;
                    var1 = getBigFromScreen();
                    if (BigDecimal.ZERO.compareTo(var1) == 0 || BigDecimal.ZERO.compareTo(var1.negate()) == 0) {
                        putScreen(BigDecimal.ZERO);
                    }
                    holdscreen = true;
                    state = STATE_ENTERSIGN;
                } else if(button.equals("equ")) {
                    try {
                        // With a pending sign, equals repeats the last operation on var1 and the
                        // kept var2: after 2 + 3 = shows 5, another equals gives 8. With no sign,
                        // equals only holds the display.
                        if(!sign.equals("")) {
                            var1 = calc();
                            putScreen(var1);
                            resultValid = RESINV1;
                        } else {
                            if (BigDecimal.ZERO.compareTo(var1) == 0 || BigDecimal.ZERO.compareTo(var1.negate()) == 0) {
                                putScreen(BigDecimal.ZERO);
                            }
                            holdscreen = true;
                        }
                    } catch (Exception e) {
                        tv.setText(e.getMessage());
                        old_state = STATE_ENTERVAL1;
                        state = STATE_ERROR;
                    }
                }
                break;
            case STATE_ENTERVAL2:
                if(button.equals("clear")) {
                    var1 = BigDecimal.ZERO;
                    var2 = BigDecimal.ZERO;
                    sign = "";
                    putScreen(BigDecimal.ZERO);
                    state = STATE_ENTERVAL1;
                } else if(button.equals("clearerror")) {
                    putScreen(BigDecimal.ZERO);
                } else if(button.equals("9") || button.equals("8") || button.equals("7") || button.equals("6") || button.equals("5") || button.equals("4") || button.equals("3") || button.equals("2") || button.equals("1") || button.equals("0") || button.equals("dot")) {
                    updateScreen(button);
                } else if(button.equals("neg")) {
                    updateScreen(button);
                } else if(button.equals("back")) {
                    updateScreen(button);
                } else if(button.equals("paste")) {
                    updateScreen(button);
                } else if(button.equals("div") || button.equals("mult") || button.equals("sub") || button.equals("add")) {
                    try {
                        // An operator in this state chains: var1 op var2 is computed and shown,
                        // then the new operator is pending, so 2 + 3 × shows 5 and waits for the
                        // multiplier.
                        var2 = getBigFromScreen();
                        var1 = calc();
                        putScreen(var1);
                        resultValid = RESINV1;
                        sign = button;
                        state = STATE_ENTERSIGN;
                    } catch (Exception e) {
                        tv.setText(e.getMessage());
                        old_state = STATE_ENTERVAL2;
                        state = STATE_ERROR;
                    }
                } else if(button.equals("equ")) {
                    try {
                        // Equals finishes the pair, keeps var2 for repeated equals and returns to
                        // STATE_ENTERVAL1 with var1 holding the result.
                        var2 = getBigFromScreen();
                        var1 = calc();
                        putScreen(var1);
                        resultValid = RESINV1;
                        state = STATE_ENTERVAL1;
                    } catch (Exception e) {
                        tv.setText(e.getMessage());
                        old_state = STATE_ENTERVAL2;
                        state = STATE_ERROR;
                    }
                }
                break;
            case STATE_ENTERSIGN:
                if(button.equals("clear")) {
                    var1 = BigDecimal.ZERO;
                    var2 = BigDecimal.ZERO;
                    sign = "";
                    putScreen(BigDecimal.ZERO);
                    state = STATE_ENTERVAL1;
                } else if(button.equals("clearerror")) {
                    // clearerror here zeroes the display and moves to STATE_ENTERVAL2, so that
                    // zero becomes the second operand if equals follows.
                    putScreen(BigDecimal.ZERO);
                    state = STATE_ENTERVAL2;
                } else if(button.equals("back")) {
                } else if(button.equals("9") || button.equals("8") || button.equals("7") || button.equals("6") || button.equals("5") || button.equals("4") || button.equals("3") || button.equals("2") || button.equals("1") || button.equals("0") || button.equals("dot")) {
                    // The first digit replaces the held operand on screen and starts the second
                    // operand.
                    updateScreen(button);
                    state = STATE_ENTERVAL2;
                } else if(button.equals("neg")) {
                    updateScreen(button);
                    state = STATE_ENTERVAL2;
                } else if(button.equals("div") || button.equals("mult") || button.equals("sub") || button.equals("add")) {
                    // Another operator only replaces the pending one, so 5 + × 2 = gives 10.
                    sign = button;
                } else if(button.equals("equ")) {
                    // Equals with no second operand typed uses the shown value, normally the first
                    // operand itself, so 5 + = gives 10.
                    var2 = getBigFromScreen();
                    try {
                        var1 = calc();
                        putScreen(var1);
                        resultValid = RESINV1;
                        state = STATE_ENTERVAL1;
                    } catch(Exception e) {
                        tv.setText(e.getMessage());
                        old_state = STATE_ENTERSIGN;
                        state = STATE_ERROR;
                    }
                } else if(button.equals("paste")) {
                    updateScreen(button);
                    state = STATE_ENTERVAL2;
                }
                break;
        }
    }

    /**
     * Adds at 64-digit precision; a NullPointerException from a null operand is swallowed and val1
     * is returned as passed.
     */
    public BigDecimal add(BigDecimal val1, BigDecimal val2) {
        try {
            val1 = val1.add(val2, mc);
        } catch(NullPointerException e) { }
        return val1;
    }

    /**
     * Subtracts at 64-digit precision, with the same null handling as add.
     */
    public BigDecimal sub(BigDecimal val1, BigDecimal val2) {
        try {
            val1 = val1.subtract(val2, mc);
        } catch(NullPointerException e) { }
        return val1;
    }

    /**
     * Divides at 64 digits, so 1/3 gives 64 threes instead of throwing for a non-terminating
     * result. Division by zero becomes a message chosen by the field var1, which calc passes as
     * the dividend: 0/0 gives the undefined-result message and 5/0 the divide-by-zero one.
     */
    public BigDecimal div(BigDecimal val1, BigDecimal val2) throws Exception {
        try {
            val1 = val1.divide(val2, mc);
        } catch(NullPointerException e) {
        } catch(ArithmeticException e) {
            if (BigDecimal.ZERO.compareTo(var1) == 0 || BigDecimal.ZERO.compareTo(var1.negate()) == 0) {
                throw new Exception(ERR_RESOFFUNCTISUNDEF_MSG);
            } else {
                throw new Exception(ERR_CANNOTDIVBYZERO_MSG);
            }
        }
        return val1;
    }

    /**
     * Multiplies at 64-digit precision, with the same null handling as add.
     */
    public BigDecimal mult(BigDecimal val1, BigDecimal val2) {
        try {
            val1 = val1.multiply(val2, mc);
        } catch(NullPointerException e) { }
        return val1;
    }

    /**
     * Reciprocal 1/val1 at 64 digits; a zero input gives the divide-by-zero message.
     */
    public BigDecimal inv(BigDecimal val1) throws Exception {
        try {
            val1 = BigDecimal.ONE.divide(val1, mc);
        } catch(NullPointerException e) {
        } catch(ArithmeticException e) {
            throw new Exception(ERR_CANNOTDIVBYZERO_MSG);
        }
        return val1;
    }

    /**
     * bigSqrt rejects zero and negatives with IllegalArgumentException. Zero is returned as passed,
     * so the square root of 0 shows 0; a negative input is invalid for the function.
     */
    public BigDecimal sqrt(BigDecimal val1) throws Exception {
        try {
            val1 = bigSqrt(val1);
        } catch (IllegalArgumentException e) {
            if (val1.signum() < 0) throw new Exception(ERR_INVALIDINPUTFORFUNCT_MSG);
        } catch (ArithmeticException e) {
            throw new Exception(ERR_INVALIDINPUTFORFUNCT_MSG);
        }
        return val1;
    }

    /**
     * Treats any zero spelling as zero, so "0.", "-0" and "0.000" all give true; a null string
     * gives false.
     */
    public boolean isZero(String val1) {
        try {
            return (BigDecimal.ZERO.compareTo(new BigDecimal(val1)) == 0 || BigDecimal.ZERO.compareTo(new BigDecimal(val1).negate()) == 0);
        } catch (NullPointerException e) { }
        return false;
    }
    
	/**
	 * Adds the placeholder dot when the text has none, so "12" shows as "12." and "12.5" is left
	 * as is; holdscreen is set from the argument every time.
	 */
	public void setDisplay(String val, boolean holdScrn) {
        if (!val.contains(".")) {
            val += ".";
        }
	    tv.setText(val);
	    holdscreen = holdScrn;
	}
	
	// the display always ends with a dot; it is part of the value only once a decimal point was entered
	public String getDisplayValue() {
	    String retVal;
	    if (decimalInWord) {
	        retVal = tv.getText().toString();
	    } else {
	        retVal = tv.getText().subSequence(0,(tv.getText().length()-1)).toString();
	    }
	    return retVal;
	}

    private AdView adView;

    /**
     * Scales the frame by the smaller of width/260 and height/252 to keep its proportions. On a
     * 1080 by 1920 display at density 3 the 50 dp banner takes 150 px, leaving 1770; the factors
     * are 4.154 and 7.024, so the frame is 1080 by 1046 and centered. When height limits the size,
     * the frame sits at the top.
     */
    public void maximizeKeepAspectRatio() {
        int displayWidth,displayHeight,frameLayoutGravity;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        displayWidth = disp.getWidth();
        displayHeight = disp.getHeight();

        // leave room for the ad banner
        float adHeightInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources().getDisplayMetrics());
        displayHeight -= (int)adHeightInPx;

        float widthScale = displayWidth / 260.f;
        float heightScale = displayHeight / 252.f;
        float scalingFactor = Math.min(widthScale, heightScale);

        if (heightScale < widthScale) {
            frameLayoutGravity = Gravity.TOP|Gravity.CENTER;
        } else {
            frameLayoutGravity = Gravity.CENTER;
        }
        int calcWidth = (int)(260 * scalingFactor);
        int calcHeight = (int)(252 * scalingFactor);

        FrameLayout calc_fl = findViewById(R.id.simple_calc_fl);
        FrameLayout.LayoutParams calc_fl_lp = new FrameLayout.LayoutParams(
                calcWidth,
                calcHeight,
                frameLayoutGravity
        );
        calc_fl.setLayoutParams(calc_fl_lp);
    }

    /**
     * Sizes the frame to the full display width and the height left after the banner, without
     * keeping proportions.
     */
    public void maximizeDontKeepAspectRatio() {
        int displayWidth,displayHeight;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        displayWidth = disp.getWidth();
        displayHeight = disp.getHeight();

        // leave room for the ad banner
        float adHeightInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources().getDisplayMetrics());
        displayHeight -= (int)adHeightInPx;

        FrameLayout calc_fl = findViewById(R.id.simple_calc_fl);
        FrameLayout.LayoutParams calc_fl_lp = new FrameLayout.LayoutParams(
                displayWidth,
                displayHeight
        );
        calc_fl.setLayoutParams(calc_fl_lp);
    }

    // square root by Newton's iteration
    public BigDecimal bigSqrt(BigDecimal n) {
        BigDecimal ZERO = new BigDecimal("0");
        BigDecimal ONE = new BigDecimal("1");
        BigDecimal TWO = new BigDecimal("2");
        int scale = 32;
        int maxIterations = 50;

        // Zero and negatives are rejected here; sqrt turns that into its own result or message.
        if (n.compareTo(ZERO) <= 0) {
            throw new IllegalArgumentException();
        }

        // The first guess is a power of ten with about half the integer digits: 12345 has 5
        // digits, giving 10^2 = 100, and 1234 has 4, reduced to 3, giving 10. Values below 1 start
        // at 1.
        int length = n.toBigInteger().toString().length();
        if ((length % 2) == 0) length--;
        length = length / 2;
        BigDecimal guess = ONE.movePointRight(length);

        int i = 0;
        boolean more = true;
        while (more) {
            BigDecimal originalGuess = guess;
            // Each step averages the guess and n divided by the guess, at 32 decimal places.
            guess = n.divide(guess, scale, BigDecimal.ROUND_HALF_UP);
            guess = guess.add(originalGuess);
            guess = guess.divide(TWO, scale, BigDecimal.ROUND_HALF_UP);
            BigDecimal error = n.subtract(guess.multiply(guess));
            i++;
            // Stops after 50 steps, or earlier once a step leaves the guess unchanged and the
            // guess squared is within 1 of n.
            if (i >= maxIterations) {
                more = false;
            } else if (originalGuess.equals(guess)) {
                if (error.abs().compareTo(ONE) < 0) {
                    more = false;
                }
            }
        }
        return guess;
    }

    // rounds to MAX_INPUT_CHARS significant digits and picks plain or scientific notation
    public String bigToString(BigDecimal bd) {
        String myString = "";

        BigDecimal temp = bd;
        temp = temp.round(new MathContext(MAX_INPUT_CHARS,RoundingMode.HALF_UP));
        // A zero value is printed as "0" whatever its scale.
        if (temp.compareTo(BigDecimal.ZERO) == 0) {
            myString = "0";
        } else {
            // drop trailing zeros until setScale would need rounding
            if (temp.scale() != 0) {
                try {
                    while (true) {
                        temp = temp.setScale(temp.scale() - 1);
                    }
                } catch (ArithmeticException e) {
                }
            }

            int scale = temp.scale();
            BigInteger bi = temp.unscaledValue();

            // With scale 0 the unscaled integer is the value itself, printed without an exponent.
            if (scale == 0) {
                myString = bi.toString();

            } else if (scale < 0) {
                // A negative scale means trailing zeros were folded into the exponent: a value
                // above 32 nines is printed in scientific form, as 1.5E+40, and a smaller one in
                // full, so 1E+2 is printed as "100".
                try {
                    if (temp.abs().compareTo(new BigDecimal("99999999999999999999999999999999")) == 1) {
                        myString = temp.toString();
                    } else {
                        myString = temp.toPlainString();
                    }
                } catch (NumberFormatException e) { }
            } else if (scale < 35) {
                // Up to 34 decimal places are printed plainly, as 0.25.
                myString = temp.toPlainString();
            } else {
                // Values below 0.001 with 35 or more decimal places use scientific form, as
                // 1.5E-40, which putScreen then writes as "1.5e-40".
                if (temp.abs().compareTo(new BigDecimal("0.001")) == -1) {
                    if (scale < 38) {
                        temp.setScale(38);
                    }
                    myString = temp.toString();
                } else {
                    temp.toPlainString();
                }
            }
        }
        return myString;
    }

    private void vibrate()
    {
        // Vibrates for 20 milliseconds on a key press, only when the vibrate preference is on.
        if (settings_vibrate) vibrator.vibrate(20);
	}

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Builds the options menu from the menu_default resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menu_default, menu);
        return true;
    }

    /**
     * Preferences opens EditPreferences for a result, so onActivityResult can apply the changes;
     * the other item opens a market search through ACTION_VIEW. Unknown items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case R.id.preferences:
                startActivityForResult(new Intent(WinCalc.this,EditPreferences.class), ACTIVITY_PREFERENCES);
                return true;
            case R.id.otherApps:
                String myString = "market://search?q=pub:Pellario";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myString));
                startActivity(intent);
                return true;
        }
        return false;
    }

    /**
     * Builds the Copy (id 0) and Paste (id 1) items that onContextItemSelected matches by id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Edit Text");
        menu.add(0, 0, 0, "Copy");
        menu.add(0, 1, 1, "Paste");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Copy drops the trailing placeholder dot, so "12." is copied as "12" while "12.5"
                // is copied whole.
                CharSequence cs = tv.getText();
                if (cs.charAt(cs.length()-1) == '.') {
                    cs = cs.subSequence(0, cs.length()-1);
                }
                ClipboardManager cm0 = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cm0.setText(cs);
                break;
            case 1:
                ClipboardManager cm1 = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                CharSequence clipboardtext = cm1.getText();
                boolean isANumber;
                try {
                    isANumber = true;
                    textToPaste = clipboardtext.toString();
                    // A trailing 'e' or exponent sign gets an exponent, so "1e" becomes "1e+0" and
                    // "1e-" becomes "1e-0".
                    if (textToPaste.charAt(textToPaste.length()-1) == 'e') {
                        textToPaste += "+0";
                    }
                    else if (textToPaste.endsWith("e-") || textToPaste.endsWith("e+")) {
                        textToPaste += "0";
                    }
                    // An exponent without a point gets one before the e, so "2e3" becomes "2.e3";
                    // otherwise setDisplay would append its placeholder dot after the exponent,
                    // giving text that no longer parses.
                    int indexOfE = textToPaste.indexOf('e');
                    if (indexOfE != -1) {
                        int indexOfDot = textToPaste.indexOf('.');
                        if (indexOfDot == -1) {
                            textToPaste = textToPaste.subSequence(0, indexOfE)+"."+textToPaste.subSequence(indexOfE, textToPaste.length());
                        }
                    }
                    // throws if the clipboard text is not a number
                    new BigDecimal(textToPaste);
                } catch (NumberFormatException e) {
                    // Text that does not parse, a null clipboard text and an empty string, which
                    // fails at charAt, all count as not a number.
                    isANumber = false;
                } catch (NullPointerException e) {
                    isANumber = false;
                } catch (IndexOutOfBoundsException e) {
                    isANumber = false;
                }
                if (isANumber) {
                    // Valid text goes through btnClicked so the current state decides its role.
                    // In STATE_ENTERSIGN it starts the second operand, and in STATE_ERROR it is
                    // ignored.
                    btnClicked("paste");
                } else {
                    // Text that is not a number shows an error message and enters STATE_ERROR;
                    // old_state is kept when already in error, so clearerror still returns to the
                    // last working state.
                    setDisplay(ERR_CANNOTDIVBYZERO_MSG, true);
                    if (state != STATE_ERROR) old_state = state;
                    state = STATE_ERROR;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After the preference screen closes, the layout and vibrate flag are refreshed from the
        // preferences, whatever the result code.
        switch (requestCode) {
            case ACTIVITY_PREFERENCES:
                redrawUI();
                settings_vibrate = prefs.getBoolean("pref_vibrate", false);
                return;
        }
    }
}
