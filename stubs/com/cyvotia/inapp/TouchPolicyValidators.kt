// Stands in for the bundled Copilot SDK's touch policies (com.cyvotia.inapp), which are not in the
// repository: written from InappManagerImpl and InAppConfiguration.
package com.cyvotia.inapp

/**
 * Says whether a message may interrupt the user now, and hears when one did.
 */
interface TouchPolicyValidator {
    fun canInteractWithUser(): Boolean
    fun setInteracted()
}

/**
 * While in-app messages are inactive no message may interrupt the user.
 */
class InactiveTouchPolicyValidator : TouchPolicyValidator {
    override fun canInteractWithUser(): Boolean = false

    override fun setInteracted() {
    }
}

/**
 * Lets a message through when at least [minimumIntervalMillis] passed since the last one shown.
 */
class DefaultTouchPolicyValidator(private val minimumIntervalMillis: Long = 0) : TouchPolicyValidator {
    @Volatile
    private var lastInteractionMillis: Long? = null

    override fun canInteractWithUser(): Boolean =
        lastInteractionMillis?.let { System.currentTimeMillis() - it >= minimumIntervalMillis } ?: true

    override fun setInteracted() {
        lastInteractionMillis = System.currentTimeMillis()
    }
}
