/*
 * Deserialised server answer: tags lists every match, and each Tag's highlights holds one inner
 * list for each matched range within that tag's string.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

import java.util.List;

/**
 * Answer of get_hash_tag and get_at_tag: the tags that match the keyword, each with the
 * [start, end) ranges of the match.
 */
@Keep
public class TagListResponse extends ResponseBaseData {
    public List<Tag> tags;

    @Keep
    public static class Tag {
        public String tag;
        public List<List<Integer>> highlights;
    }
}
