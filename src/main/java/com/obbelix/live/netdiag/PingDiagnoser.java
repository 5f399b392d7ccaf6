/*
 * Diagnoses an address by running the system ping command count times and parsing its text output.
 * diagnose starts the process, reads all of its standard output and fills a DiagnoseResult through
 * parseOutput. Any exception gives null, and the process is destroyed afterwards in every case.
 */
package com.obbelix.live.netdiag;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.obbelix.live.netdiag.NetworkDiagnose.DiagnoseResult;
import com.obbelix.util.AppUtils;

import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"DefaultLocale"})
public class PingDiagnoser
        implements NetDiagnoser {
    @Override
    public DiagnoseResult diagnose(String usruri, int count) {
        // An address beginning with "-" would be read by ping as an option, so it is refused, as
        // is null.
        if (usruri == null || usruri.startsWith("-")) {
            return null;
        }
        // Passing an argument array means no shell parses the address.
        String[] usr = new String[]{"ping", "-c", String.valueOf(count), usruri};
        Process process = null;
        InputStreamReader reader = null;
        try {
            process = Runtime.getRuntime().exec(usr);
            reader = new InputStreamReader(process.getInputStream());
            StringBuilder sb = new StringBuilder();
            int n = 0;
            // Reads until the stream ends when ping exits; standard error is not read.
            while ((n = reader.read()) != -1) {
                sb.append((char) n);
            }
            DiagnoseResult res = new DiagnoseResult();
            res.address = usruri;
            res.count = count;
            String output = sb.toString();
            if ((output != null) && (output.length() != 0)) {
                parseOutput(res, output);
            } else {
                res.extMessage = "no network";
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    private void parseOutput(DiagnoseResult res, String output) {
        res.extMessage = Base64.encodeToString(output.getBytes(), 8);
     // e.g. "4 packets transmitted, 3 received" gives timeoutCount 1.
     Matcher m = Pattern.compile("(\\d+).*?transmitted,\\s+(\\d+)\\s+received").matcher(output);
        if (m.find()) {
            res.timeoutCount = (Integer.valueOf(m.group(1)).intValue() - Integer.valueOf(m.group(2)).intValue());
        }

      // e.g. "min/avg/max/mdev = 10.5/20.7/30.9/4.1" gives minTime 10, averageTime 20 and maxTime
      // 30, since intValue truncates toward zero.
      m=Pattern.compile("min/avg/max/mdev\\s+=\\s+([^/]+)/([^/]+)/([^/]+)").matcher(output);
        if (m.find()) {
            int minTime = Float.valueOf(m.group(1)).intValue();
            int avgTime = Float.valueOf(m.group(2)).intValue();
            int maxTime = Float.valueOf(m.group(3)).intValue();
            res.maxTime = maxTime;
            res.minTime = minTime;
            res.averageTime = avgTime;
        }
    }
}
