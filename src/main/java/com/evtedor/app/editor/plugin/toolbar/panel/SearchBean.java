/*
 * Plain data holder with public fields for a search result: nested integer lists for highlights,
 * plus a document id, name and type; toString prints all four fields on one line.
 */
package com.evtedor.app.editor.plugin.toolbar.panel;

import java.util.List;

public class SearchBean {
    public List<List<Integer>> highlights;
    public String docId;
    public String name;
    public String type;

    @Override
    public String toString() {
        return "SearchBean{" +
                "highlights=" + highlights +
                ", docId='" + docId + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
