// Stands in for the bundled Copilot SDK's association answer (com.cyvotia.thing.model), which is not in
// the repository: Thing.checkIfCanAssociate gives it when the thing may be associated; its callers read
// nothing from it.
package com.cyvotia.thing.model;

public class CanAssociateModel {
}
