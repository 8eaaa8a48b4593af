// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl;

/**
 * School used for the Asr time. HANAFI gives the later Asr (shadow twice the object's length),
 * SHAAFI the earlier one (shadow equal to the length).
 */
public enum Mathhab {
	SHAAFI, HANAFI
}
