// Stands in for the bundled Copilot SDK's device registry calls (com.cyvotia.core.facade.impl.manage.connect),
// which are not in the repository: CopilotConnect.Thing, written from CameraManager and BaseActivity.
package com.cyvotia.core.facade.impl.manage.connect;

import com.cyvotia.core.network.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;

import java.util.List;

/**
 * The things (devices) associated with the signed-in account; every call needs a session.
 */
public class ThingAccess {

    private final SignInService mService;

    ThingAccess(SignInService service) {
        mService = service;
    }

    public RequestBuilder<List<ThingModel>, FetchThingsError> fetchThings() {
        return new ConnectRequest<List<ThingModel>, FetchThingsError>() {
            @Override
            public void execute(RequestListener<List<ThingModel>, FetchThingsError> listener) {
                mService.fetchThings(listener);
            }
        };
    }

    /**
     * updateThing(physicalId).withName(...).withFirmware(...).withStatus(...): what is not given is left
     * as it was.
     */
    public UpdateThingRequestBuilder updateThing(String physicalId) {
        return new UpdateThingRequestBuilder(physicalId);
    }

    public RequestBuilder<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(final String physicalId) {
        return new ConnectRequest<CanAssociateModel, CanAssociateThingError>() {
            @Override
            public void execute(RequestListener<CanAssociateModel, CanAssociateThingError> listener) {
                mService.checkIfCanAssociate(physicalId, listener);
            }
        };
    }

    public RequestBuilder<ThingModel, AssociateThingError> associateThing(final String physicalId, final String firmware,
                                                                          final String name) {
        return new ConnectRequest<ThingModel, AssociateThingError>() {
            @Override
            public void execute(RequestListener<ThingModel, AssociateThingError> listener) {
                mService.associateThing(physicalId, firmware, name, listener);
            }
        };
    }

    public class UpdateThingRequestBuilder extends ConnectRequest<ThingModel, UpdateThingError> {

        private final String mPhysicalId;
        private String mName;
        private String mFirmware;
        private ThingStatusModel mStatus;

        UpdateThingRequestBuilder(String physicalId) {
            mPhysicalId = physicalId;
        }

        public UpdateThingRequestBuilder withName(String name) {
            mName = name;
            return this;
        }

        public UpdateThingRequestBuilder withFirmware(String firmware) {
            mFirmware = firmware;
            return this;
        }

        public UpdateThingRequestBuilder withStatus(ThingStatusModel status) {
            mStatus = status;
            return this;
        }

        @Override
        public void execute(RequestListener<ThingModel, UpdateThingError> listener) {
            mService.updateThing(mPhysicalId, mName, mFirmware, mStatus, listener);
        }
    }
}
