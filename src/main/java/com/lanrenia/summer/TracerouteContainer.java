package com.lanrenia.summer;

/** One hop of a traceroute: the host that answered for a TTL and its time, or a timeout. */
public class TracerouteContainer {

    private final int ttl;
    private final String hostname;
    private final String ip;
    private final float ms;
    private final boolean isSuccessful;

    public TracerouteContainer(int ttl, String hostname, String ip, float ms, boolean isSuccessful) {
        this.ttl = ttl;
        this.hostname = hostname;
        this.ip = ip;
        this.ms = ms;
        this.isSuccessful = isSuccessful;
    }

    /** The log line, e.g. "3  router.lan (192.168.1.1)  1.25 ms\n" or "4  *  timeout\n". */
    @Override
    public String toString() {
        if (!isSuccessful) {
            return ttl + "  *  timeout\n";
        }
        return ttl + "  " + hostname + " (" + ip + ")  " + ms + " ms\n";
    }
}
