/*
 * Holds one index constant; END_OF_WEIGHTS evaluates to -256, that is -1 times 0x100.
 */
package org.dralelia.base.baiboly.index;

public class BaibolyIndexConstants {

    public static int END_OF_WEIGHTS=-1*0x100;
}
