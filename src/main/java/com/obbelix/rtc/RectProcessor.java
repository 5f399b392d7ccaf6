/*
 * Declares a one-method contract that takes a PooledRect and returns an int.
 */
package com.obbelix.rtc;

public interface RectProcessor {
	int process(PooledRect rect);

}
