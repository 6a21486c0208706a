// Stands in for the bundled Copilot SDK's document storage facade (com.cyvotia.core.facade.interfaces),
// which is not in the repository: Copilot.DocumentStorage, which nothing calls.
package com.cyvotia.core.facade.interfaces;

public interface DocumentStorageAccess {
}
