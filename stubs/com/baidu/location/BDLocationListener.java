// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: the listener that
// a location fix is delivered to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
