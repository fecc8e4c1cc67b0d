/*
 * Builds string-keyed query options that tell a message lookup which related objects to embed and
 * which fields to return for each, chosen by a MessageEmbedFlag. getEmbed makes a fresh HashMap
 * and hands it to setEmbed, which writes one fixed set of keys per flag and reports whether file
 * data is needed. Keys take three forms: "embed" holds a comma list of relation names,
 * "properties[relation]" holds a comma list of fields, and "limit[relation]" holds a count as
 * text. Field lists come from shared constants, so editing one constant changes every branch that
 * uses it.
 */
package com.vallelix.storage.repository.message;

import com.vallelix.storage.repository.message.MessageRepository.MessageEmbedFlag;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailEmbedProvider {
    /**
     * Comma-separated field lists reused across branches; USER is USER_SHORT with jobTitle and EID
     * appended.
     */
    private static final class Constants {
        static final String USER_SHORT = "avatarThumbnailUrl,external,fullName,headerBackgroundUrl,deleted,userState";
        static final String RECIPIENTS = "groupType,name";
        static final String USER = "avatarThumbnailUrl,external,fullName,headerBackgroundUrl," +
                "deleted,userState,jobTitle,EID";
        static final String USER_PINNER = "fullName,EID";
        static final String APP = "name,localName,icon,iconThumbnailUrl";
        static final String ATTACHMENT = "messageType,file";
        /**
         * Same as ATTACHMENT plus numVideoViews, and used only for video relations, including
         * parent.videos.
         */
        static final String VIDEOS_ATTACHMENT = "messageType,file,numVideoViews";

        /**
         * Describes the message itself and its parent, applied through properties[self] and
         * properties[parent] only in the MESSAGE_WITH_PARENT branch.
         */
        static final String FULL_MESSAGE =
                "attachments,body,bubble,commentable,created,deletedBy,EID," +
                "file,files,images,locked,mentions,messageType,numAttachments,numComments," +
                "numFiles,numImages,numLikes,numVideos,status,videos,_user,embed,embeds";

    }

    /**
     * Returns a new map on each call; for a null or unmatched flag it comes back empty, and the
     * boolean from setEmbed is dropped.
     */
    public Map<String, String> getEmbed(final int audienceSize, final MessageRepository.MessageEmbedFlag flag) {
        Map<String, String> embed = new HashMap<>();
        setEmbed(embed, audienceSize, flag);
        return embed;
    }

    /**
     * Fills the caller's map in place: keys this branch writes are overwritten, and other keys are
     * kept. Returns false only for PARENT.
     */
    public boolean setEmbed(final Map<String, String> embed, final int audienceSize, final MessageRepository.MessageEmbedFlag flag) {
        // Stays true for every flag except PARENT, including a null or unmatched flag, for which
        // no key is written at all.
        boolean fileRequired = true;
        if (flag == MessageEmbedFlag.FULL_MESSAGE) {
        // Embeds recipient and recipients but writes no properties or limit key for them in this
        // branch.
        embed.put("embed", "app,author,files,images,attachments,recentCommenters,recipient,recipients,videos,pinner");
        embed.put("properties[app]", Constants.APP);
        embed.put("properties[author]", Constants.USER);
        embed.put("properties[images]", Constants.ATTACHMENT);
        embed.put("properties[attachments]", Constants.ATTACHMENT);
        embed.put("properties[files]", Constants.ATTACHMENT);
        embed.put("properties[videos]", Constants.VIDEOS_ATTACHMENT);
        embed.put("properties[recentCommenters]", Constants.USER);
        embed.put("properties[pinner]", Constants.USER_PINNER);
        embed.put("limit[recentCommenters]", "3");
        } else if (flag == MessageEmbedFlag.EVENT) {
            embed.put("embed", "attachments,author,likers,recipients,recentCommenters,rsvpSortedAudience");
            // audienceSize is written as decimal text with no bounds check, so 25 becomes "25" and
            // zero or a negative value passes through unchanged.
            embed.put("limit[rsvpSortedAudience]", String.valueOf(audienceSize));
            // Caps likers at 2 and recipients at 1, as NEWS does, but here the author gets the
            // full USER field list.
            embed.put("limit[likers]", "2");
            embed.put("limit[recipients]", "1");
            embed.put("properties[attachments]", Constants.ATTACHMENT);
            embed.put("properties[rsvpSortedAudience]", Constants.USER_SHORT);
            embed.put("limit[recentCommenters]", "3");
            embed.put("properties[recentCommenters]", Constants.USER);
            embed.put("properties[author]", Constants.USER);
            embed.put("properties[likers]", Constants.USER);
            embed.put("properties[recipients]", Constants.RECIPIENTS);
        } else if (flag == MessageEmbedFlag.NEWS) {
            embed.put("embed", "attachments,author,likers,recentCommenters,recipients,videos,pinner");
            embed.put("limit[likers]", "2");
            embed.put("limit[recipients]", "1");
            embed.put("properties[attachments]", Constants.ATTACHMENT);
            // Author and likers get the shorter USER_SHORT field set; only recentCommenters get
            // USER.
            embed.put("properties[author]", Constants.USER_SHORT);
            embed.put("limit[recentCommenters]", "3");
            embed.put("properties[recentCommenters]", Constants.USER);
            embed.put("properties[likers]", Constants.USER_SHORT);
            embed.put("properties[recipients]", Constants.RECIPIENTS);
            embed.put("properties[videos]", Constants.VIDEOS_ATTACHMENT);
            embed.put("properties[pinner]", Constants.USER_PINNER);
        } else if (flag == MessageEmbedFlag.PARENT) {
            embed.put("embed", "parent");
            // Only the EID and messageType of the message and its parent are requested, which is
            // why this branch alone clears fileRequired.
            embed.put("properties[self]", "EID,messageType");
            embed.put("properties[parent]", "EID,messageType");
            fileRequired = false;
        } else if (flag == MessageEmbedFlag.MESSAGE_WITH_PARENT) {
            // Dotted names such as parent.author embed relations of the parent, and each gets its
            // own key with the dotted name inside the brackets, for example
            // properties[parent.author]. title, recipient, recipients and their parent
            // counterparts get no properties key.
            embed.put("embed", "app,author,files,images,attachments,recentCommenters,recipient,recipients," +
                    "videos,parent,parent.app,parent.author,parent.files,parent.images,parent.recentCommenters," +
                    "parent.recipient,parent.recipients,parent.videos,title");
            embed.put("properties[self]", Constants.FULL_MESSAGE);
            embed.put("properties[parent]", Constants.FULL_MESSAGE);

            embed.put("properties[app]", Constants.APP);
            embed.put("properties[author]", Constants.USER);
            embed.put("properties[files]", Constants.ATTACHMENT);
            embed.put("properties[attachments]", Constants.ATTACHMENT);
            embed.put("properties[images]", Constants.ATTACHMENT);
            embed.put("properties[recentCommenters]", Constants.USER);
            embed.put("properties[videos]", Constants.VIDEOS_ATTACHMENT);
            // Caps recent commenters at 3 for the message here and separately for its parent
            // through limit[parent.recentCommenters].
            embed.put("limit[recentCommenters]", "3");

            embed.put("properties[parent.app]", Constants.APP);
            embed.put("properties[parent.author]", Constants.USER);
            embed.put("properties[parent.files]", Constants.ATTACHMENT);
            embed.put("properties[parent.images]", Constants.ATTACHMENT);
            embed.put("properties[parent.recentCommenters]", Constants.USER);
            embed.put("properties[parent.videos]", Constants.VIDEOS_ATTACHMENT);
            embed.put("limit[parent.recentCommenters]", "3");
        }
        return fileRequired;
    }
}
