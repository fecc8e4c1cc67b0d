package com.vallelix.storage;

import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.module.data.model.api.response.GroupTypeResponse;
import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse;
import com.vallelix.module.data.model.api.response.NetworkResponse;
import com.vallelix.module.data.model.api.response.UserResponse;

import java.util.List;

/**
 * The app's local database: messages and the timelines (container tags) that list them, users,
 * networks, the user's groups, and each network's group types and apps. Every write fires the
 * matching DBUpdateTrigger index. Lookups answer null when nothing is stored.
 */
public interface IDBHandler {
    MessageResponse getMessage(String eid);

    /** The message when it is an event, else null. */
    MessageResponse getEvent(String eid);

    /** The stored timeline message with the oldest creation date. */
    MessageResponse getOldestMessage();

    /** Stores the message (null does nothing) and puts it at the top of each container it is not in yet. */
    void addMessage(MessageResponse message, String... containerIds);

    /** Replaces the tag's list with these messages, in this order. */
    void saveMessages(List<MessageResponse> messages, String tag);

    /** Appends these messages to the tag's list; messages already in it keep their place. */
    void addMessages(List<MessageResponse> messages, String tag);

    void removeMessage(String eid);

    void updateMessageRead(String messageEid, boolean read);

    /** The container's messages in list order. */
    List<MessageResponse> getAllMessagesByContainer(String containerEid, boolean isNetwork);

    UserResponse getActiveProfileUser();

    UserResponse getUser(String eid);

    /** Stores the user; isActiveProfile makes it the signed-in user's profile. */
    void replaceUser(UserResponse user, boolean isActiveProfile);

    NetworkResponse getNetwork(String networkEid);

    void addNetwork(NetworkResponse network);

    GroupResponse getGroup(String eid);

    /** The user's groups of this group type. */
    List<GroupResponse> getMyGroups(String type);

    void addGroups(List<GroupResponse> groups);

    void clearGroups();

    List<GroupTypeResponse> getGroupTypes(String networkEid);

    void replaceGroupTypes(List<GroupTypeResponse> groupTypes, String networkEid);

    void replaceApps(List<NetworkAggregateResponse.App> apps, String networkEid);
}
