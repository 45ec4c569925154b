/*
 * Holds the folder being browsed and the chosen sort key for the template list; the folder starts
 * as id "0" at level -1 until setFolder, and the sort starts from the stored templateSort setting,
 * falling back to createTime.
 */
package com.evtedor.app.list.template.center;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.flags.AppSettingsManager;

/**
 * 模板列表, 控制sort筛选项
 */

public class TemplateListViewModel extends ViewModel {

    public static IMoss perfEditor;

    private MutableLiveData<String> sortLiveData;
    private String folderId;
    private int folderLevel;

    public TemplateListViewModel() {
        folderLevel = -1;
        folderId = "0";

        AppSettingsManager sp = new AppSettingsManager();
        sortLiveData = new MutableLiveData<>();
        sortLiveData.setValue((String) sp.getValue("templateSort", "createTime"));
    }

    public final void setFolder(String folderId, int folderLevel) {
        this.folderId = folderId;
        this.folderLevel = folderLevel;
    }

    public final String getFolderId() {
        return folderId;
    }

    public final int getFolderLevel() {
        return folderLevel;
    }

    public final void setSort(String sort) {
        if (MossProxy.iS(new Object[]{sort},
                this, perfEditor, false, 3969, new Class[]{String.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{sort},
                    this, perfEditor, false, 3969, new Class[]{String.class},
                    Void.TYPE);
        } else {
            // Only the LiveData changes, so observers see the new sort while the stored
            // templateSort setting keeps its old value; setValue must be called on the main
            // thread.
            sortLiveData.setValue(sort);
        }
    }

    public final MutableLiveData<String> getSortLiveData() {
        return sortLiveData;
    }
}
