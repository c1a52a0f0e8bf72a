package com.talverel.live.traffic.details.classes;

/**
 * One saved route search: its row id, the two place names and whether alternatives were asked.
 */
public class RouteFinderHistory {
    private final String id, source, destination;
    private final boolean alt;

    public RouteFinderHistory(String id, String source, String destination, boolean alt) {
        this.id = id;
        this.source = source;
        this.destination = destination;
        this.alt = alt;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public boolean getAlt() {
        return alt;
    }
}
