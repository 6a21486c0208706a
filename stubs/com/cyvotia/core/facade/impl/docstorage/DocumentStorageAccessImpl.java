// Stands in for the bundled Copilot SDK's document storage facade
// (com.cyvotia.core.facade.impl.docstorage), which is not in the repository: built by Copilot; the app
// calls none of it.
package com.cyvotia.core.facade.impl.docstorage;

import com.cyvotia.core.facade.interfaces.DocumentStorageAccess;
import com.cyvotia.docstorage.communication.DocumentStorageManager;

public class DocumentStorageAccessImpl implements DocumentStorageAccess {

    private final DocumentStorageManager mDocumentStorageManager;

    public DocumentStorageAccessImpl(DocumentStorageManager documentStorageManager) {
        mDocumentStorageManager = documentStorageManager;
    }
}
