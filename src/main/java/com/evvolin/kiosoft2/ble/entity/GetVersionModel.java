/*
 * One tag-length-value entry of a GV reply: the one-byte tag, the length it declared, and its
 * value as text.
 */
package com.evvolin.kiosoft2.ble.entity;

/**
 * One tag, length, value entry of a GV reply.
 */
public class GetVersionModel {
    private byte tag;
    private int length;
    private String data;

    public byte getTag() { return tag; }

    public void setTag(byte tag) { this.tag = tag; }

    public int getLength() { return length; }

    public void setLength(int length) { this.length = length; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }
}
