// Stands in for the bundled Copilot SDK's response body RequestSendVerificationEmailResponse
// (com.cyvotia.authentication.communication.responses), which is not in the repository: the type of an
// AuthenticatedApiServerHandler call that nothing makes, so it has no fields.
package com.cyvotia.authentication.communication.responses;

public class RequestSendVerificationEmailResponse {
}
