/*
 * Reads a network's group types from the database handler and looks up a group type's name by id,
 * reporting unknown ids to the Logger.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.GroupTypeResponse;
import com.vallelix.storage.IDBHandler;
import com.vallelix.util.Logger;

import java.util.List;

public class GetGroupTypesUseCase {

    private Logger logger;
    private IDBHandler dbHandler;

    public GetGroupTypesUseCase(IDBHandler dbHandler, Logger logger) {
        this.dbHandler = dbHandler;
        this.logger = logger;
    }

    /**
     * Scans the list in order and returns the first id match, so duplicate ids resolve to the
     * earlier entry. If nothing matches, for example id "7" is not in the list, the method logs
     * and returns null.
     */
    public String getGroupTypeName(String networkEid, String groupTypeId) {
        List<GroupTypeResponse> groupTypes = getGroupTypes(networkEid);
        for (GroupTypeResponse groupType : groupTypes) {
            if (groupType.getId().equals(groupTypeId)) {
                return groupType.getName();
            }
        }

        logger.report("Group type " + groupTypeId + " cannot be found in list of group types");
        return null;
    }

    public List<GroupTypeResponse> getGroupTypes(String networkEid) {
        return dbHandler.getGroupTypes(networkEid);
    }
}
