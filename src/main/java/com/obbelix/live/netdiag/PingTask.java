/*
 * Runnable that NetworkDiagnose.pingAll uses for one map entry: it diagnoses the key as the
 * address with the value as the type code, adds a non-null result to the shared list under its
 * lock, then counts down the latch.
 */
package com.obbelix.live.netdiag;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class PingTask implements Runnable
{
  final CountDownLatch cdl;
  final int count;
  final Map.Entry entry;
  final List results;

  PingTask(Map.Entry entry, int count, List results, CountDownLatch cdl)
  {
    this.entry = entry;
    this.count = count;
    this.results = results;
    this.cdl = cdl;
  }

  @Override
  public void run()
  {
    NetworkDiagnose.DiagnoseResult res = NetworkDiagnose.diagnose((String)this.entry.getKey(), ((Integer)this.entry.getValue()).intValue(), this.count);
    if (res != null)
      synchronized (this.results)
      {
        this.results.add(res);
      }
    this.cdl.countDown();
  }
}
