/*
 * Data holder for a search reply: a folder id, the keywords, and separate lists of folder and
 * document results, each reached through plain getters and setters, plus a toString that prints
 * all four fields.
 */
package com.evtedor.app.list.search.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

import java.util.List;

@Keep
public class SearchDataResponse extends ResponseBaseData {

    private String folderId;
    /**
     * Both lists stay null until set, so readers must handle null.
     */
    private List<SearchFolderBean> folders;
    private List<SearchDocumentBean> documents;
    private String keywords;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public List<SearchFolderBean> getFolderBeanList() {
        return folders;
    }

    public void setFolderBeanList(List<SearchFolderBean> folders) {
        this.folders = folders;
    }

    public List<SearchDocumentBean> getDocumentBeanList() {
        return documents;
    }

    public void setDocumentBeanList(List<SearchDocumentBean> documents) {
        this.documents = documents;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public String toString() {
        return "SearchDataResponse{" +
                "folderId='" + folderId + '\'' +
                ", folders=" + folders +
                ", documents=" + documents +
                ", keywords='" + keywords + '\'' +
                '}';
    }
}
