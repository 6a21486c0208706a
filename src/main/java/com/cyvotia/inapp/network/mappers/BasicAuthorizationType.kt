/*
 * Marks basic authorization and carries a mutable BasicAuthModel, which starts as null.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.authentication.model.BasicAuthModel

data class BasicAuthorizationType(var basicAuthModel: BasicAuthModel? = null) : AuthorizationType()
