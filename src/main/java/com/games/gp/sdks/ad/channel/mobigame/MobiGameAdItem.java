package com.games.gp.sdks.ad.channel.mobigame;

/**
 * One gmg ad: its picture and what a tap opens (a link or a package name).
 */
public class MobiGameAdItem {
    public String imageUrl = "";
    public String value = "";
}
