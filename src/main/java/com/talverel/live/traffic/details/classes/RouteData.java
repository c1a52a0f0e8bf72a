package com.talverel.live.traffic.details.classes;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One route from the directions service: its distance and duration texts, its steps, and each
 * step's decoded polyline, in order.
 */
public class RouteData {
    private String dis = "", dur = "";
    public ArrayList<Step> steps = new ArrayList<>();
    public ArrayList<ArrayList<LatLng>> poly_lines = new ArrayList<>();

    public static class Step {
        public String sInstruction;

        public Step(String sInstruction) {
            this.sInstruction = sInstruction;
        }
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }
}
