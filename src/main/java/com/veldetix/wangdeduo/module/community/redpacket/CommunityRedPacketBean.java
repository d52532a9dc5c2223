/*
 * Plain field holder for one community red packet: identifiers, title, amount, validity times,
 * usage note, status and a selection flag.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

public final class CommunityRedPacketBean {

    public String id;
    public String red_envelope_id;

    public String title;
    public double money;
    public String start_time;
    public String end_time;
    public String use_remark;
    public int status;
    public boolean selected;

}
