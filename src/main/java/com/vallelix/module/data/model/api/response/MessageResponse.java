/*
 * Holds a message as Gson reads it from JSON, with a nested static class for each sub-object: poll
 * answers, event, file, link previews, pin, the user's own state under "_user", and the related
 * users, recipients and messages under "_embedded". Messages nest in this same class through video
 * and the embedded attachment, file and image lists. Other code reads fields through getters. Only
 * a few fields have setters, such as pin, lock, deletion, subscription and permissions, so these
 * are the parts other code can change on a parsed message.
 */
package com.vallelix.module.data.model.api.response;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.vallelix.api.typeadapter.gson.ZonedDateTimeTypeAdapter;

import org.threeten.bp.ZonedDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message of any kind (update, news, poll, event, task, comment, app update, file) as the API
 * and the local store hold it. messageType tells the kind; fields a kind lacks stay empty.
 */
public class MessageResponse {

    /**
     * eid, type and messageType have setters, so code can set a message's identity and kind after
     * parsing; the other top-level text fields are read-only.
     */
    private String eid;
    private String type;
    private String messageType;
    private String title;
    private String body;
    /**
     * Starts as an empty list, so getMentions is not null when the JSON has no mentions key; an
     * explicit JSON null still replaces it.
     */
    private List<Mention> mentions = new ArrayList<>();
    /**
     * Read by ZonedDateTimeTypeAdapter, because Gson has no built-in adapter for ZonedDateTime.
     */
    @JsonAdapter(ZonedDateTimeTypeAdapter.class)
    private ZonedDateTime created;
    /** News: "published" or "scheduled"; tasks: "ongoing" or "completed". */
    private String status;
    @JsonAdapter(ZonedDateTimeTypeAdapter.class)
    private ZonedDateTime publishAt;
    private String headerImageUrl;
    private String parentEid;
    private boolean acknowledgeable;
    /**
     * Counters are primitive ints, so an absent key reads as 0 rather than null.
     */
    private int numAcknowledged;
    private int numComments;
    private int numLikes;
    private int numRecipients;
    private int numVotes;
    private int numVideoViews;
    private boolean ended;
    private boolean locked;
    /**
     * Defaults to true, so a message whose JSON omits commentable counts as open to comments; the
     * other booleans default to false.
     */
    private boolean commentable = true;
    /** Changed since it was posted (its earlier versions are in its edit history). */
    private boolean edited;
    /** "author" or "admin" once a comment is deleted. */
    private String deletedBy;
    /**
     * Poll answers. This is null, not empty, when the key is absent, unlike mentions and embeds.
     */
    private List<Answer> answers;
    private Bubble bubble;
    private Event event;
    private File file;
    /**
     * A nested message of this same class, so a video can carry its own file, counters and user
     * state.
     */
    private MessageResponse video;
    /**
     * Starts as a zero-length array, so getEmbeds needs no null check when the key is absent;
     * setEmbeds replaces the whole array.
     */
    private Embed[] embeds = new Embed[0];
    /**
     * Replaced through setPinned; its end time is in Pinned.time.
     */
    private Pinned pinned;
    /**
     * Binds the "_user" JSON key to a field with a different Java name; without the annotation
     * this field would stay null.
     */
    @SerializedName("_user")
    private EndUserMetadata endUserMetadata;
    /**
     * Binds "_embedded", where the related users, recipients and messages arrive.
     */
    @SerializedName("_embedded")
    private Embedded embedded;

    /**
     * Getters return the stored references, so a caller that changes a returned list or array also
     * changes this message.
     */
    public String getEid() { return eid; }
    public void setEid(String eid) { this.eid = eid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMessageType() { return messageType; }
    public void setMessageType(String messageType) { this.messageType = messageType; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public List<Mention> getMentions() { return mentions; }
    public ZonedDateTime getCreated() { return created; }
    public boolean isEdited() { return edited; }
    public String getStatus() { return status; }
    public ZonedDateTime getPublishAt() { return publishAt; }
    public String getHeaderImageUrl() { return headerImageUrl; }
    public String getParentEid() { return parentEid; }
    public boolean isAcknowledgeable() { return acknowledgeable; }
    public int getNumAcknowledged() { return numAcknowledged; }
    public int getNumComments() { return numComments; }
    public int getNumLikes() { return numLikes; }
    public int getNumRecipients() { return numRecipients; }
    public int getNumVotes() { return numVotes; }
    public int getNumVideoViews() { return numVideoViews; }
    public boolean isEnded() { return ended; }
    public boolean isLocked() { return locked; }
    /**
     * setLocked, setDeletedBy, setEvent, setEmbeds and setPinned change a parsed message in place,
     * so every holder of this instance sees the change.
     */
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isCommentable() { return commentable; }
    public String getDeletedBy() { return deletedBy; }
    public void setDeletedBy(String deletedBy) { this.deletedBy = deletedBy; }
    public List<Answer> getAnswers() { return answers; }
    public Bubble getBubble() { return bubble; }
    public Event getEvent() { return event; }
    public void setEvent(Event event) { this.event = event; }
    public File getFile() { return file; }
    public MessageResponse getVideo() { return video; }
    public Embed[] getEmbeds() { return embeds; }
    public void setEmbeds(Embed[] embeds) { this.embeds = embeds; }
    public Pinned getPinned() { return pinned; }
    public void setPinned(Pinned pinned) { this.pinned = pinned; }
    public EndUserMetadata getEndUserMetadata() { return endUserMetadata; }
    public Embedded getEmbedded() { return embedded; }

    /**
     * One mention in body: offset and length mark its span of the text, using the same four fields
     * as NewMessageRequest.Mention.
     */
    public static class Mention {
        private String type;
        private int offset;
        private int length;
        private String eid;

        public String getType() { return type; }
        public int getOffset() { return offset; }
        public int getLength() { return length; }
        public String getEid() { return eid; }
    }

    /**
     * Vote figures for one poll answer; percentageVotes is an int, not a fraction.
     */
    public static class Answer {
        private String eid;
        private String title;
        private int numVotes;
        private int percentageVotes;
        private boolean hasUserVoted;

        public String getEid() { return eid; }
        public String getTitle() { return title; }
        public int getNumVotes() { return numVotes; }
        public int getPercentageVotes() { return percentageVotes; }
        public boolean getHasUserVoted() { return hasUserVoted; }
    }

    public static class Bubble {
        private boolean bubbled;
        private int numRecentCommenters;
        private String reason;

        public boolean getBubbled() { return bubbled; }
        public int getNumRecentCommenters() { return numRecentCommenters; }
        public String getReason() { return reason; }
    }

    /**
     * Unlike most of the nested classes, Event has a constructor, so other code can build one and
     * install it with setEvent.
     */
    public static class Event {
        private EventDate start;
        private EventDate end;
        private boolean allDay;
        private boolean canceled;
        private Location location;
        /** Keyed by the RSVP text, e.g. "attending". */
        private Map<String, Integer> responderCounts;

        /**
         * Stores each argument as given, without copying the map.
         */
        public Event(EventDate start, EventDate end, boolean allDay, boolean canceled, Location location,
                     Map<String, Integer> responderCounts) {
            this.start = start;
            this.end = end;
            this.allDay = allDay;
            this.canceled = canceled;
            this.location = location;
            this.responderCounts = responderCounts;
        }

        public EventDate getStart() { return start; }
        public EventDate getEnd() { return end; }
        public boolean isAllDay() { return allDay; }
        public boolean isCanceled() { return canceled; }
        public Location getLocation() { return location; }
        public Map<String, Integer> getResponderCounts() { return responderCounts; }
    }

    /**
     * Wraps the date-time in its own object, so code reads a start time as
     * getStart().getDateTime(); the inner value uses the same adapter as created.
     */
    public static class EventDate {
        @JsonAdapter(ZonedDateTimeTypeAdapter.class)
        private ZonedDateTime dateTime;

        public ZonedDateTime getDateTime() { return dateTime; }
    }

    public static class Location {
        private String description;

        public String getDescription() { return description; }
    }

    /**
     * The file part of a message; size is a long, so it holds values past Integer.MAX_VALUE.
     */
    public static class File {
        private String extension;
        private String filename;
        private boolean hasSubfolders;
        private String mimeType;
        private int numChildren;
        private long size;
        private boolean trashed;
        private String fileUrl;
        /**
         * Null, not empty, when the key is absent.
         */
        private List<PathItem> path;
        private DisplayUrls displayUrls;

        public String getExtension() { return extension; }
        public String getFilename() { return filename; }
        public boolean isHasSubfolders() { return hasSubfolders; }
        public String getMimeType() { return mimeType; }
        public int getNumChildren() { return numChildren; }
        public long getSize() { return size; }
        public boolean isTrashed() { return trashed; }
        public String getFileUrl() { return fileUrl; }
        public List<PathItem> getPath() { return path; }
        public DisplayUrls getDisplayUrls() { return displayUrls; }
    }

    public static class PathItem {
        private String eid;
        private String name;

        public String getEid() { return eid; }
        public String getName() { return name; }
    }

    public static class DisplayUrls {
        private String timelinePreviewLarge;
        private String hls;

        public String getTimelinePreviewLarge() { return timelinePreviewLarge; }
        public String getHls() { return hls; }
    }

    /** A link preview; also the answer of the url metadata endpoint. */
    public static class Embed {
        /**
         * The preview's text and thumbnail size are in metadata; desktopThumbnailUrl sits on the
         * Embed itself.
         */
        private String embedUrl;
        private String desktopThumbnailUrl;
        private Metadata metadata;

        public String getEmbedUrl() { return embedUrl; }
        public String getDesktopThumbnailUrl() { return desktopThumbnailUrl; }
        public Metadata getMetadata() { return metadata; }
    }

    public static class Metadata {
        private String type;
        private String title;
        private String description;
        private String providerUrl;
        /**
         * These are ints that read as 0 when absent, so a caller that divides width by height, for
         * example 0/0, must check for zero first.
         */
        private int thumbnailHeight;
        private int thumbnailWidth;

        public String getType() { return type; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getProviderUrl() { return providerUrl; }
        public int getThumbnailHeight() { return thumbnailHeight; }
        public int getThumbnailWidth() { return thumbnailWidth; }
    }

    /**
     * Code can build a Pinned with a time to pass to setPinned; for parsed pins, Gson fills time
     * through the adapter.
     */
    public static class Pinned {
        /** Null pins without an end. */
        @JsonAdapter(ZonedDateTimeTypeAdapter.class)
        private ZonedDateTime time;

        public Pinned(ZonedDateTime time) { this.time = time; }

        public ZonedDateTime getTime() { return time; }
    }

    /** What the signed-in user may do with and did to the message. */
    public static class EndUserMetadata {
        /** Comma-separated, e.g. "edit,delete,reinstate". */
        private String permissions = "";
        /**
         * Booleans read as false when absent. permissions keeps its empty default, so a contains
         * test for any non-empty permission is false.
         */
        private boolean acknowledged;
        private boolean liked;
        private boolean read;
        private boolean subscribed;
        private boolean voted;
        /**
         * Kept as text, null when absent.
         */
        private String rsvp;
        /**
         * Each reminder gives its minutesBefore; the list is null, not empty, when absent.
         */
        private List<Reminder> reminders;

        public String getPermissions() { return permissions; }
        /**
         * setPermissions and setSubscribed let a parsed message reflect changes in place; no other
         * field here has a setter.
         */
        public void setPermissions(String permissions) { this.permissions = permissions; }
        public boolean isAcknowledged() { return acknowledged; }
        public boolean isLiked() { return liked; }
        public boolean isRead() { return read; }
        public boolean isSubscribed() { return subscribed; }
        public void setSubscribed(boolean subscribed) { this.subscribed = subscribed; }
        /**
         * Gson binds by field name, so the JSON key is voted, not hasVoted.
         */
        public boolean hasVoted() { return voted; }
        public String getRsvp() { return rsvp; }
        public List<Reminder> getReminders() { return reminders; }
    }

    /**
     * Only minutes are kept, the same unit as SetEventRemindersRequest and EventReminderResponse.
     */
    public static class Reminder {
        private int minutesBefore;

        public int getMinutesBefore() { return minutesBefore; }
    }

    /**
     * Lists here are null, not empty, when their key is absent.
     */
    public static class Embedded {
        private UserResponse author;
        private UserResponse pinner;
        private List<UserResponse> recentCommenters;
        private List<UserResponse> audience;
        /**
         * attachments, files and images hold full MessageResponse objects, so each item has its
         * own file, counters and embedded data.
         */
        private List<MessageResponse> attachments;
        private List<MessageResponse> files;
        private List<MessageResponse> images;
        private Recipient recipient;
        /**
         * A single recipient and a list are both kept; neither is filled from the other.
         */
        private List<Recipient> recipients;
        /** Tasks: who it is assigned to and who completed it. */
        private UserResponse assignee;
        private UserResponse completedBy;

        public UserResponse getAuthor() { return author; }
        public UserResponse getPinner() { return pinner; }
        /**
         * setPinner is the only setter in Embedded.
         */
        public void setPinner(UserResponse pinner) { this.pinner = pinner; }
        public List<UserResponse> getRecentCommenters() { return recentCommenters; }
        public List<UserResponse> getAudience() { return audience; }
        public List<MessageResponse> getAttachments() { return attachments; }
        public List<MessageResponse> getFiles() { return files; }
        public List<MessageResponse> getImages() { return images; }
        public Recipient getRecipient() { return recipient; }
        public List<Recipient> getRecipients() { return recipients; }
        public UserResponse getAssignee() { return assignee; }
        public UserResponse getCompletedBy() { return completedBy; }
    }

    /** A group, user or network the message was posted to. */
    public static class Recipient implements HasUserStateProps {
        /**
         * parent holds only a name.
         */
        private String eid;
        private String name;
        /** "group", "user" or "network". */
        private String type;
        private String avatar;
        private Parent parent;
        /**
         * These two back HasUserStateProps. deleted is a boxed Boolean, so it reads as null, not
         * false, when absent.
         */
        private String userState;
        private Boolean deleted;

        public String getEid() { return eid; }
        public String getName() { return name; }
        public String getType() { return type; }
        public String getAvatar() { return avatar; }
        public Parent getParent() { return parent; }
        @Override public String getUserState() { return userState; }
        /**
         * Returns the boxed value, so a Java caller that unboxes it into a boolean throws on null.
         */
        @Override public Boolean isDeleted() { return deleted; }
    }

    public static class Parent {
        private String name;

        public String getName() { return name; }
    }
}
