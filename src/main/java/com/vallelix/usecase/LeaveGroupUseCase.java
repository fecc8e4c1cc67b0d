/*
 * Leaves a group through GroupRepository, then reloads that group so the listener gets its latest
 * state.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.storage.repository.group.GroupRepository;

public class LeaveGroupUseCase {

    private final GroupRepository repository;

    public LeaveGroupUseCase(GroupRepository repository) {
        this.repository = repository;
    }

    public interface Listener {
        void onSuccess(GroupResponse groupResponse);
        void onError(Throwable throwable, String eid);
    }

    public void leaveGroup(final String networkEid, final GroupResponse localGroup, final Listener listener) {
        repository.leaveGroup(networkEid, localGroup,
                response -> reloadGroup(networkEid, response, listener),
                t -> listener.onError(t, localGroup.getEid()));
    }

    /**
     * If the reload fails, the listener still gets onSuccess with the leave response. Only a
     * failed leave reaches onError, tagged with the original group's eid.
     */
    private void reloadGroup(String networkEid, final GroupResponse localGroup, final Listener listener) {
        repository.getGroup(networkEid, localGroup.getEid(),
                response -> listener.onSuccess(response),
                t -> listener.onSuccess(localGroup));
    }
}
