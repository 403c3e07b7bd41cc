package com.ralriria.nextbus.model;

import java.util.List;

/**
 * A rail line and its stations.
 */
public class HRLine {
    public int id;
    public int seq;
    public String code;
    public String chi_name;
    public String colour;
    // Collection holding the line's stations, when they are stored apart.
    public String ref;
    // type.get(hr): whether the line belongs to rail kind hr.
    public List<Boolean> type;
    public String eta;
    public List<HRLineSta> stas;

    public HRLine() {
    }

    public int getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    public String getCode() {
        return code;
    }

    public String getChi_name() {
        return chi_name;
    }

    public String getColour() {
        return colour;
    }

    public String getEta() {
        return eta;
    }

    public List<HRLineSta> getStas() {
        return stas;
    }

    public void setStas(List<HRLineSta> stas) {
        this.stas = stas;
    }
}
