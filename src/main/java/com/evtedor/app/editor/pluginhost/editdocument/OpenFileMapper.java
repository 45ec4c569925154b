/*
 * Continues the legacy check in EditDocumentPresenter. A false result becomes an error, and a true
 * result sends an "openFile" bridge request whose first reply becomes document data. A nonzero
 * reply code is raised as an OpenFileException carrying that code, which the presenter later turns
 * into its failure reason.
 */
package com.evtedor.app.editor.pluginhost.editdocument;

import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.rn.nativemessage.OpenFileException;
import com.evtedor.app.editor.rn.nativemessage.OpenFileJSBody;
import com.evtedor.app.editor.rn.nativemessage.OpenFileParam;
import com.evtedor.app.util.AppLogger;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class OpenFileMapper implements Function {
    final EditDocumentPresenter presenter;
    final EditorViewModel.DocumentInfo documentInfo;

    OpenFileMapper(
            EditDocumentPresenter presenter,
            EditorViewModel.DocumentInfo documentInfo) {
        this.presenter = presenter;
        this.documentInfo = documentInfo;
    }

    @Override
    public Object apply(Object o) throws Exception{
        // The input is the Boolean emitted by the legacy check. A null input would fail when
        // unboxed here.
        Boolean success = (Boolean)o;
        if (!success) {
            return Single.error(new RuntimeException("pushChangeEvents fail"));
        }
        return presenter.getView().findService(RNBridgeService.class)
                .requestMessage(new NativeMessage("openFile", new OpenFileParam(documentInfo.getDocumentId())), OpenFileJSBody.class)
                .map(jsBody -> toDocumentData(jsBody))
                .firstOrError();
    }

    private static DocumentData toDocumentData(OpenFileJSBody jsBody) throws Exception {
        AppLogger.d("editor->EditDocumentPresenter", "getFetchDocumentNewSingle()... openFile accept" + jsBody);
        // A nonzero code aborts the load. For example, code 2 becomes OpenFileException(2) and is
        // reported as "client-2-getDataErr".
        if (jsBody.getCode() != 0) {
            throw new OpenFileException(jsBody.getCode());
        } else {
            DocumentData documentData = new DocumentData();
            documentData.setId(jsBody.getFileId());
            documentData.setDefinition(jsBody.getDefinition());
            documentData.setVersion(jsBody.getVersion());
            return documentData;
        }
    }
}
