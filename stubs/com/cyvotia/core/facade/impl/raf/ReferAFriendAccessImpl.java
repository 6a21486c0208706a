// Stands in for the bundled Copilot SDK's refer-a-friend facade (com.cyvotia.core.facade.impl.raf),
// which is not in the repository: built by Copilot; the app calls none of it.
package com.cyvotia.core.facade.impl.raf;

import com.cyvotia.core.facade.interfaces.ReferAFriendAccess;
import com.cyvotia.raf.managers.RafManager;

public class ReferAFriendAccessImpl implements ReferAFriendAccess {

    private final RafManager mRafManager;

    public ReferAFriendAccessImpl(RafManager rafManager) {
        mRafManager = rafManager;
    }
}
