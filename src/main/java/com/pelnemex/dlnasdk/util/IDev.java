/*
 * Declares getters returning DevMountInfo.DevInfo for external and internal.
 */
package com.pelnemex.dlnasdk.util;

public interface IDev {
	
	public DevMountInfo.DevInfo getExternalInfo();
	public DevMountInfo.DevInfo getInternalInfo();

}
