/*
 * Mutable holder for one answer option: text content, an image link and an audio link, a rank, a
 * remark and a sequence, all kept as strings.
 */
package com.lornero.xmf.xmfp100.model;

public final class AnswerItem {
    private String audioUrl = "";
    private String content = "";
    private String imageUrl = "";
    /**
     * Rank and sequence start as "0" and the text fields start empty, so the getters return
     * non-null values until a setter stores null; setters accept any value without checks.
     */
    private String rank = "0";
    private String remark = "";
    private String sequence = "0";

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String str) {
        remark = str;
    }

    public final String getSequence() {
        return sequence;
    }

    public final void setSequence(String str) {
        sequence = str;
    }

    public final String getContent() {
        return content;
    }

    public final void setRank(String str) {
        rank = str;
    }

    public final void setContent(String str) {
        content = str;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String str) {
        imageUrl = str;
    }

    public final String getAudioUrl() {
        return audioUrl;
    }

    public final void setAudioUrl(String str) {
        audioUrl = str;
    }
}
