/*
 * Holds one spoken search keyword, as read back from the keyword column of the voice history
 * table.
 */
package com.talverel.live.traffic.details.classes;

/**
 * One saved voice search.
 */
public class VoiceHistoryData {
    public String voice_keyword;

    public VoiceHistoryData(String voice_keyword) {
        this.voice_keyword = voice_keyword;
    }
}
