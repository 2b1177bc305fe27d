/*
 * Serializable holder of five public String fields and a fixed serialVersionUID, with no methods.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class AudioPathModel implements Serializable {

    private static final long serialVersionUID = -4841333225518003328L;
    public String t;
    public String l1;
    public String l2;
    public String tn;
    public String p1;

}
