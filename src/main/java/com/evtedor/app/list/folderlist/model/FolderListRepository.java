/*
 * Loads a folder's entries from DocMetaService as a Single and maps each DocumentDetail to a list
 * bean. An entry whose meta type is "folder" becomes a FolderBean, and every other entry becomes a
 * DocumentBean. loadItems requests all types and loadFolders only folders; both go through
 * queryItems, which reads the current sort field from MetaDataHelper to build the SortInfo. The
 * mapping runs in the Single's map step, so it happens on each emission, on the thread the service
 * emits on. Each method first asks MossProxy.iS and, when that returns true, returns
 * MossProxy.aD's result instead of running its own body.
 */
package com.evtedor.app.list.folderlist.model;

import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.model.DocumentDetail;
import com.evtedor.app.contract.docmeta.param.DocMetaTypeParam;
import com.evtedor.app.contract.docmeta.param.SortInfo;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.facade.metadata.MetaDataHelper;
import com.evtedor.app.list.beans.DocumentBean;
import com.evtedor.app.list.beans.FolderBean;
import com.evtedor.app.list.helper.FileMetaMapper;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public final class FolderListRepository {

    public static IMoss mossHandle;

    private DocMetaService docMetaService;
    /**
     * The folder id passed to the constructor is used only inside SortInfo; the folder actually
     * listed is the id passed to loadItems or loadFolders.
     */
    private String folderId;

    public FolderListRepository(String folderId, DocMetaService docMetaService) {
        this.docMetaService = docMetaService;
        this.folderId = folderId;
    }

    public final Single<List<BaseListItemBean>> loadItems(String folderId) {
        // A null type means no DocMetaTypeParam is sent, so entries of every meta type come back.
        return MossProxy.iS(new Object[]{folderId}, this, mossHandle, false, 3235, new Class[]{String.class}, Single.class) ? (Single) MossProxy.aD(new Object[]{folderId}, this, mossHandle, false, 3235, new Class[]{String.class}, Single.class) : queryItems(folderId, null);
    }

    public final Single<List<BaseListItemBean>> loadFolders(String folderId) {
        // Passing "folder" limits the service query to entries of that meta type.
        return MossProxy.iS(new Object[]{folderId}, this, mossHandle, false, 3237, new Class[]{String.class}, Single.class) ? (Single) MossProxy.aD(new Object[]{folderId}, this, mossHandle, false, 3237, new Class[]{String.class}, Single.class) : queryItems(folderId, "folder");
    }

    private Single<List<BaseListItemBean>> queryItems(String folderId, String type) {
        int sortType;
        if (MossProxy.iS(new Object[]{folderId, type}, this, mossHandle, false, 3236, new Class[]{String.class, String.class}, Single.class)) {
            return (Single) MossProxy.aD(new Object[]{folderId, type}, this, mossHandle, false, 3236, new Class[]{String.class, String.class}, Single.class);
        }
        // 排序方式
        String sort = MetaDataHelper.INSTANCE.getSortField();
        // The sort field maps to a sort type: "name" gives 3, "customSort" gives 1, and any other
        // value gives 2, including null, since equals on the constant is then false.
        if ("name".equals(sort)) {
            sortType = 3;
        } else if ("customSort".equals(sort)) {
            sortType = 1;
        } else {
            sortType = 2;
        }
        // The second argument is true only for the name sort (type 3). The third argument is
        // this.folderId from the constructor, not the method's folderId.
        SortInfo sortInfo = new SortInfo(sortType, sortType == 3, this.folderId);

        DocMetaTypeParam typeParam = null;
        // A null or empty type leaves typeParam null, the same as loadItems.
        if (!TextUtils.isEmpty(type)) {
            typeParam = new DocMetaTypeParam(type);
        }

        Single<List<DocumentDetail>> main = this.docMetaService.listDocMetaSorted(folderId, sortInfo, typeParam);

        // Each list emitted by the service is passed through convertToBeans by map.
        return main.map(FolderListRepository::convertToBeans);
    }

    private static List<BaseListItemBean> convertToBeans(List<DocumentDetail> resp) throws Exception {
        if (MossProxy.iS(new Object[]{resp}, null, mossHandle, true, 3238, new Class[]{List.class}, List.class)) {
            return (List) MossProxy.aD(new Object[]{resp}, null, mossHandle, true, 3238, new Class[]{List.class}, List.class);
        }
        // Sized to the response, with one bean added per entry, so the result keeps the service's
        // order and length.
        List<BaseListItemBean> beans = new ArrayList<>(resp.size());
        for (int i = 0; i < resp.size(); i++) {
            DocumentDetail detail = resp.get(i);
            // A null or unknown meta type is treated as a document, not a folder.
            if ("folder".equals(detail.getMetaType())) {
                FileMetaMapper mapper = FileMetaMapper.INSTANCE;
                FolderBean folderBean;
                // Conversion can be replaced at two levels: the whole detail-to-bean step (4406),
                // or only the field copy into a new FolderBean (4410).
                if (MossProxy.iS(new Object[]{detail}, mapper, FileMetaMapper.mossHandle, false, 4406,
                        new Class[]{DocumentDetail.class}, FolderBean.class)) {
                    folderBean = (FolderBean) MossProxy.aD(new Object[]{detail}, mapper, FileMetaMapper.mossHandle,
                            false, 4406, new Class[]{DocumentDetail.class}, FolderBean.class);
                } else {
                    folderBean = new FolderBean();
                    if (MossProxy.iS(new Object[]{folderBean, detail}, mapper, FileMetaMapper.mossHandle, false, 4410,
                            new Class[]{FolderBean.class, DocumentDetail.class}, void.class)) {
                        MossProxy.aD(new Object[]{folderBean, detail}, mapper, FileMetaMapper.mossHandle, false, 4410,
                                new Class[]{FolderBean.class, DocumentDetail.class}, void.class);
                    } else {
                        folderBean.setCreateTime(detail.getCreateTime());
                        folderBean.setDeleted((int) detail.getDeleted());
                        folderBean.setDeleteTime(detail.getDeleteTime());
                        folderBean.setEncrypted((int) detail.getEncrypted());
                        // A null folder id or name is stored as an empty string, so these two bean
                        // fields never hold null after this copy.
                        String parentId = detail.getFolderId();
                        if (parentId == null) {
                            parentId = "";
                        }
                        folderBean.setFolderId(parentId);
                        folderBean.setId(detail.getId());
                        String name = detail.getName();
                        if (name == null) {
                            name = "";
                        }
                        folderBean.setName(name);
                        folderBean.setStared((int) detail.getStared());
                        folderBean.setStarIndex((int) detail.getStarIndex());
                        folderBean.setUpdateTime(detail.getUpdateTime());
                        folderBean.setUserId(detail.getUserId());
                        folderBean.setMetaChanged(detail.getMetaChanged());
                        // The background image id, group id and image URL are copied only for
                        // folders; documents get share and type fields instead.
                        folderBean.setBgImgId(detail.getBgImgId());
                        folderBean.setGroupId(detail.getGroupId());
                        folderBean.setBgImgUrl(detail.getBgImgUrl());
                    }
                }
                beans.add(folderBean);
            } else {
                FileMetaMapper mapper = FileMetaMapper.INSTANCE;
                DocumentBean documentBean;
                if (MossProxy.iS(new Object[]{detail}, mapper, FileMetaMapper.mossHandle, false, 4402,
                        new Class[]{DocumentDetail.class}, DocumentBean.class)) {
                    documentBean = (DocumentBean) MossProxy.aD(new Object[]{detail}, mapper,
                            FileMetaMapper.mossHandle, false, 4402, new Class[]{DocumentDetail.class},
                            DocumentBean.class);
                } else {
                    // The document path mirrors the folder one, with 4402 for the whole conversion
                    // and 4404 for the field copy alone.
                    documentBean = new DocumentBean();
                    if (MossProxy.iS(new Object[]{documentBean, detail}, mapper, FileMetaMapper.mossHandle, false, 4404,
                            new Class[]{DocumentBean.class, DocumentDetail.class}, void.class)) {
                        MossProxy.aD(new Object[]{documentBean, detail}, mapper, FileMetaMapper.mossHandle, false,
                                4404, new Class[]{DocumentBean.class, DocumentDetail.class}, void.class);
                    } else {
                        documentBean.setDeleted((int) detail.getDeleted());
                        documentBean.setEncrypted((int) detail.getEncrypted());
                        documentBean.setStared((int) detail.getStared());
                        documentBean.setStarIndex((int) detail.getStarIndex());
                        // The switched flag, the three share fields, dataChanged and type are
                        // copied only for documents.
                        documentBean.setSwitched((int) detail.getSwitched());
                        documentBean.setUserId(detail.getUserId());
                        documentBean.setCreateTime(detail.getCreateTime());
                        documentBean.setDeleteTime(detail.getDeleteTime());
                        documentBean.setUpdateTime(detail.getUpdateTime());
                        documentBean.setShareId(detail.getShareId());
                        documentBean.setSharePassword(detail.getSharePassword());
                        documentBean.setShareRememberId(detail.getShareRememberId());
                        // As in the folder branch, a null parent id or name becomes an empty
                        // string.
                        String parentId = detail.getFolderId();
                        if (parentId == null) {
                            parentId = "";
                        }
                        documentBean.setFolderId(parentId);
                        documentBean.setId(detail.getId());
                        String name = detail.getName();
                        if (name == null) {
                            name = "";
                        }
                        documentBean.setName(name);
                        documentBean.setMetaChanged(detail.getMetaChanged());
                        documentBean.setDataChanged(detail.getDataChanged());
                        documentBean.setType(detail.getType());
                    }
                }
                beans.add(documentBean);
            }
        }
        // An empty response yields an empty list, not null.
        return beans;
    }

}
