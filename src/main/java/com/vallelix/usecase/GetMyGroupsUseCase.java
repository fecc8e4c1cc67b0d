/*
 * Passes a type string to dbHandler.getMyGroups and returns that list unchanged, with no filtering
 * or caching.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.storage.IDBHandler;

import java.util.List;

public class GetMyGroupsUseCase {

    private IDBHandler dbHandler;

    public GetMyGroupsUseCase(IDBHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    public List<GroupResponse> getGroups(String type) {
        return dbHandler.getMyGroups(type);
    }
}
