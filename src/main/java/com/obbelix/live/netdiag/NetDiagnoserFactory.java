/*
 * Maps a type code to a diagnoser: 1 gives a new PingDiagnoser, and any other code gives null.
 */
package com.obbelix.live.netdiag;

public class NetDiagnoserFactory {
    public static NetDiagnoser create(int type) {
        NetDiagnoser diagnoser = null;
        switch (type) {
            case 1:
                diagnoser = new PingDiagnoser();
                break;
        }
        return diagnoser;
    }
}
