/*
 * Tests NetworkDiagnose.pingAll, which takes a map from host to an Integer plus a count and
 * returns results whose toString is a JSON object. A loopback host must give one result carrying
 * its address, the count and no timeouts. A host written like a ping option must give no result,
 * and an empty map must give null rather than an empty list.
 */
package com.obbelix.live.netdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseTest {

	@Test
	public void pingOfLoopbackReturnsItsResult() throws Exception {
		HashMap<String, Integer> hosts = new HashMap<>();
		hosts.put("127.0.0.1", 4);
		// With a count of 1, the JSON is expected to show count 1 and timeoutCount 0; averageTime
		// is only checked to be non-negative, because loopback timing varies.
		List<NetworkDiagnose.DiagnoseResult> results = NetworkDiagnose.pingAll(hosts, 1);

		assertEquals(1, results.size());
		JSONObject result = new JSONObject(results.get(0).toString());
		assertEquals("Business", result.getString("type"));
		assertEquals("127.0.0.1", result.getString("address"));
		assertEquals(1, result.getInt("count"));
		assertEquals(0, result.getInt("timeoutCount"));
		assertTrue(result.getInt("averageTime") >= 0);
	}

	@Test
	public void anAddressThatPingWouldTakeAsAnOptionGivesNoResult() {
		HashMap<String, Integer> hosts = new HashMap<>();
		hosts.put("-f127.0.0.1", 1);
		assertTrue(NetworkDiagnose.pingAll(hosts, 1).isEmpty());
		// Unlike the rejected host above, an empty map yields null rather than an empty list.
		assertEquals(null, NetworkDiagnose.pingAll(new HashMap<String, Integer>(), 1));
	}
}
