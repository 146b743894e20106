/*
 * Holds one compile-time constant flag, LOGGING, currently switched off.
 */
package pellario.wincalc;

public class Config {
	
	/**
	 * As a static final boolean constant, its value is inlined into code that reads it.
	 */
	final public static boolean LOGGING = false;
}
