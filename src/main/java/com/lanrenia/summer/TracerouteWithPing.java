package com.lanrenia.summer;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute made of pings with a growing TTL: the system ping ("ping -c 1 -t ttl host") is run
 * for ttl = 1, 2, ... until the host itself answers or maxTtl is reached. Each hop is written to
 * the trace log, and the whole result goes to Lua at the end.
 */
public class TracerouteWithPing {

    /**
     * The answering host in ping's output: "From 10.0.0.1 icmp_seq=1 Time to live exceeded",
     * "From router (10.0.0.1) ...", "64 bytes from 127.0.0.1: ..." or "64 bytes from localhost
     * (127.0.0.1): ...". Group 1 is the name (or the IP), group 2 the IP when a name is shown.
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^\\s:]+)(?: \\(([^)]+)\\))?");
    /** The round trip time of a reply, "time=0.353 ms". */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+) ms");

    public TracerouteWithPing(Context context) {
    }

    /** Runs on its own thread, so it may be called from the UI thread. */
    public void executeTraceroute(final String host, final int maxTtl) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder result = new StringBuilder();
                        for (int ttl = 1; ttl <= maxTtl; ttl++) {
                            long start = System.currentTimeMillis();
                            String output = ping(host, ttl);
                            long elapsed = System.currentTimeMillis() - start;

                            TracerouteContainer hop;
                            Matcher from = FROM.matcher(output);
                            if (from.find()) {
                                String hostname = from.group(1);
                                String ip = from.group(2) != null ? from.group(2) : hostname;
                                // A TTL exceeded answer carries no time, so the ping's own run time
                                // is used for it.
                                Matcher time = TIME.matcher(output);
                                float ms = time.find() ? Float.parseFloat(time.group(1)) : elapsed;
                                hop = new TracerouteContainer(ttl, hostname, ip, ms, true);
                            } else {
                                hop = new TracerouteContainer(ttl, null, null, 0, false);
                            }
                            TracerootSDK.getInstance().WriteToFile(hop);
                            result.append(hop.toString());

                            // "bytes from" is an echo reply: the host itself answered.
                            if (output.contains("bytes from")) {
                                break;
                            }
                        }
                        TracerootSDK.CallbackLua(result.toString());
                    }
                })
                .start();
    }

    /** The output of one ping with the given TTL, or "" when ping could not be run. */
    private static String ping(String host, int ttl) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder("ping", "-c", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();
    }
}
