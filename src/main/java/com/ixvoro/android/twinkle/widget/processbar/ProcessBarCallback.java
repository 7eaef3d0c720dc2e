/*
 * An empty interface that declares no methods for implementers to provide.
 */
package com.ixvoro.android.twinkle.widget.processbar;

public interface ProcessBarCallback {
}
