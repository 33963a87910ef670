/*
 * Holds the channel ID that ChannelManager.getChannelId returns and that native messages carry.
 */
package com.veldavia.gcld.channel.sdk;

public class Constant {
    public final static String channel = "and_zendanix";

}
