package com.games.gp.sdks.ad.channel;

/**
 * The ad networks (channels). Names are lower case, as the server config writes them.
 */
public enum ChannelType {
    Null, admob, facebook, applovin, adcolony, ironsource, mobvista, vungle, unity, gmg;

    public String GetName() {
        return name();
    }

    /**
     * Case-insensitive match on the name, Null when nothing matches.
     */
    public static ChannelType ParseType(String name) {
        for (ChannelType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Null;
    }
}
