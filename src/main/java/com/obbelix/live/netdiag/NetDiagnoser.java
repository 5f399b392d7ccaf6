/*
 * Contract for probing an address count times and returning a DiagnoseResult or null.
 */
package com.obbelix.live.netdiag;

public interface NetDiagnoser {
    NetworkDiagnose.DiagnoseResult diagnose(String usruri, int count);
}
