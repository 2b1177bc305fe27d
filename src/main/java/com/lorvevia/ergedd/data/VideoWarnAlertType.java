/*
 * Alert states saved in VideoWarnResultModel; renaming a constant breaks stored rows.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public enum VideoWarnAlertType implements Serializable {
    ask,
    release,
    ban,

}
