// Stands in for the bundled Copilot SDK's refer-a-friend facade (com.cyvotia.core.facade.interfaces),
// which is not in the repository: Copilot.ReferAFriend, which nothing calls.
package com.cyvotia.core.facade.interfaces;

public interface ReferAFriendAccess {
}
