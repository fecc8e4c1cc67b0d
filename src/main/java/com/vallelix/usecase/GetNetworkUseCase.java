/*
 * Looks up a network by its eid through the database handler and returns whatever the handler
 * gives, with no extra checks.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.NetworkResponse;
import com.vallelix.storage.IDBHandler;

public class GetNetworkUseCase {

    private IDBHandler dbHandler;

    public GetNetworkUseCase(IDBHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    public NetworkResponse getNetwork(String networkEid) {
        return dbHandler.getNetwork(networkEid);
    }

}
