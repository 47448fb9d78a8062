package com.fennevex.base.bean;

/**
 * One country/region entry of assets/<lang>/country.json: display name, pinyin spelling (for
 * sorting), dialling code, ISO abbreviation and the server region (se) that picks the API host.
 * header marks a letter-index row of the region list rather than a real region; every real
 * region is built with false.
 */
public class AreaData {
    private final String name;
    private final String spell;
    private final String code;
    private final String abbr;
    private final String se;
    private final boolean header;

    public AreaData(String name, String spell, String code, String abbr, String se, boolean header) {
        this.name = name;
        this.spell = spell;
        this.code = code;
        this.abbr = abbr;
        this.se = se;
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getSe() {
        return se;
    }
}
