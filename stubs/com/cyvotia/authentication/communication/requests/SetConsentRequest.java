// Stands in for the bundled Copilot SDK's request body SetConsentRequest
// (com.cyvotia.authentication.communication.requests), which is not in the repository: the type of an
// AuthenticatedApiServerHandler call that nothing makes, so it has no fields.
package com.cyvotia.authentication.communication.requests;

public class SetConsentRequest {
}
