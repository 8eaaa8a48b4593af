// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl;

/**
 * How prayer times are rounded. NORMAL rounds to the nearest minute, which adhan already does,
 * so every Prayer's second is 0.
 */
public enum Rounding {
	NORMAL
}
