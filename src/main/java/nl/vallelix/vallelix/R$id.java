/*
 * Maps names to fixed int values and does nothing else: the class has no methods, no instances and
 * no state that can change. Each field is a static final int set from a literal, so Java copies
 * the number into any class that reads it, and a changed value here reaches only callers that are
 * compiled again with it. The values climb from 2131361857 at the top to 2131363155 at the bottom,
 * with gaps between some neighbours. They are therefore all distinct, but none can be worked out
 * from another.
 */
package nl.vallelix.vallelix;

/** Application-specific resources. */
public final class R$id {

    /**
     * Smallest value in the table, 2131361857. Every field below holds a larger number, so reading
     * top to bottom also reads the values in rising order.
     */
    public static final int acknowledgeNewsButton = 2131361857;

    public static final int acknowledgeableDivider = 2131361858;

    /**
     * With the two fields above it, this field makes the unbroken run 2131361857, 2131361858,
     * 2131361859. It is one of several short runs in which adjacent fields differ by exactly one.
     */
    public static final int acknowledgeableSwitch = 2131361859;

    /**
     * The value jumps from 2131361859 to 2131361861, and 2131361860 appears nowhere in this class.
     * An id therefore cannot be found by adding one to its neighbour; it has to be read from its
     * own field.
     */
    public static final int acknowledgeableTextView = 2131361861;

    public static final int acknowledgedByTextView = 2131361862;

    /**
     * Jumps 47 from the previous value of 2131361862. Gaps of any size can sit between two listed
     * fields, so no code should depend on how these numbers are spaced.
     */
    public static final int addAttachmentOption = 2131361909;

    public static final int addParticipantsLabel = 2131361910;

    /**
     * Holds 2131361934, which is unrelated to selectedUsersRecycler at 2131362951. The names share
     * a suffix but the values compare unequal, so code that handles both lists has to test for
     * each field.
     */
    public static final int allUsersRecycler = 2131361934;

    /**
     * From this field down through announcementsRightArrowImageView, the values run unbroken from
     * 2131361940 to 2131361948. That is nine fields, whether the name begins with announcement or
     * announcements.
     */
    public static final int animationFrameLayout = 2131361940;

    public static final int announcementCloseImageView = 2131361941;

    public static final int announcementImageView = 2131361942;

    public static final int announcementTextView = 2131361943;

    public static final int announcementViewPager = 2131361944;

    public static final int announcementsBulletIndicator = 2131361945;

    /**
     * announcementsCloseTextView (2131361946), announcementCloseImageView (2131361941) and
     * dismissAnnouncementButton (2131362217) are three separate ids. A check for one of them never
     * matches either of the others.
     */
    public static final int announcementsCloseTextView = 2131361946;

    public static final int announcementsLeftArrowImageView = 2131361947;

    public static final int announcementsRightArrowImageView = 2131361948;

    /**
     * The run from answerButton through answersTextView covers 2131361950 to 2131361957 with no
     * gap. The value 2131361949, between this run and the field above, appears nowhere in this
     * class.
     */
    public static final int answerButton = 2131361950;

    public static final int answerConstraintLayout = 2131361951;

    public static final int answerPercentTextView = 2131361952;

    public static final int answerTitleLinearLayout = 2131361953;

    public static final int answerTitleTextView = 2131361954;

    public static final int answerVotedBackgroundView = 2131361955;

    public static final int answersRecyclerView = 2131361956;

    public static final int answersTextView = 2131361957;

    public static final int applyButtonLocal = 2131361962;

    /**
     * assigneeChevronImageView through assignmentTextView take the seven consecutive values
     * 2131361969 to 2131361975.
     */
    public static final int assigneeChevronImageView = 2131361969;

    public static final int assigneeClickContainer = 2131361970;

    public static final int assigneeImageView = 2131361971;

    public static final int assigneeNameTextView = 2131361972;

    /**
     * Differs from assigneeClickContainer by a single letter, yet holds 2131361973 against
     * 2131361970. Both are plain ints, so picking the wrong one compiles without error and shows
     * up only at run time as a mismatch.
     */
    public static final int assigneesClickContainer = 2131361973;

    public static final int assigneesCompletedByTextView = 2131361974;

    public static final int assignmentTextView = 2131361975;

    public static final int attachImageButton = 2131361978;

    public static final int attachmentContainerLayout = 2131361979;

    public static final int attachmentsImageView = 2131361980;

    public static final int attachmentsRecyclerView = 2131361981;

    public static final int attendingSeparatorView = 2131361982;

    public static final int attendingTextView = 2131361983;

    /**
     * Snake-case names like this one sit among the camel-case ones and follow the same rules. Java
     * finds a field only by its exact spelling, so callers must write the name exactly as it is
     * declared here.
     */
    public static final int audience_status_icon = 2131361986;

    public static final int authorTextView = 2131361988;

    public static final int author_header = 2131361989;

    public static final int avatarImage = 2131361995;

    /**
     * avatarImage is 2131361995 and avatarImageView is 2131361996: adjacent numbers behind
     * near-identical names. Because both are plain ints, the type system cannot catch a mistaken
     * choice between them.
     */
    public static final int avatarImageView = 2131361996;

    public static final int avatarListRecylerView = 2131361997;

    public static final int backToLoginButtonView = 2131362000;

    /**
     * basic_row_item_description (2131362008) and basic_row_item_name (2131362011) are three
     * apart. Both also differ from item_description (2131362518) and item_name (2131362520), which
     * have the shorter names.
     */
    public static final int basic_row_item_description = 2131362008;

    public static final int basic_row_item_name = 2131362011;

    public static final int bodyEditText = 2131362019;

    public static final int bottomActionButtonsLinearLayout = 2131362022;

    public static final int bubbleTitleLinearLayout = 2131362027;

    public static final int bubbleTitleTextView = 2131362028;

    public static final int changeAvatarImageView = 2131362042;

    public static final int charLimitTextView = 2131362046;

    public static final int collapsing_toolbar = 2131362065;

    public static final int commentAttachImageButton = 2131362075;

    public static final int commentContentEditText = 2131362078;

    public static final int commentImageButton = 2131362079;

    public static final int commentLikesDividerTextView = 2131362080;

    public static final int commentListContainer = 2131362081;

    public static final int commentMentionsListRecyclerView = 2131362083;

    public static final int commentRowContainer = 2131362084;

    /**
     * commentSendImageButton (2131362085) and sendImageButton (2131362955) are separate ids. So
     * are commentSendingProgress (2131362086) and sendingProgress (2131362957), so the comment and
     * non-comment forms cannot stand in for each other.
     */
    public static final int commentSendImageButton = 2131362085;

    public static final int commentSendingProgress = 2131362086;

    public static final int commentsFilesRecyclerView = 2131362089;

    public static final int commentsLoadMoreTextView = 2131362091;

    public static final int commentsRecycler = 2131362093;

    public static final int commentsSwitch = 2131362094;

    /**
     * completedByClickContainer through completedByTextView run from 2131362096 to 2131362100. The
     * value 2131362101 is skipped before completedCheckBox, and completedCheckBoxContainer follows
     * at 2131362103.
     */
    public static final int completedByClickContainer = 2131362096;

    public static final int completedByImageView = 2131362097;

    public static final int completedByLabelTextView = 2131362098;

    public static final int completedByNameTextView = 2131362099;

    public static final int completedByTextView = 2131362100;

    public static final int completedCheckBox = 2131362102;

    public static final int completedCheckBoxContainer = 2131362103;

    public static final int composeCommentRotView = 2131362105;

    public static final int composeToTextView = 2131362106;

    public static final int containerLayout = 2131362116;

    /**
     * contentEditText (2131362120) is a different id from commentContentEditText (2131362078),
     * bodyEditText (2131362019) and titleEditText (2131363081), even though all four names end the
     * same way.
     */
    public static final int contentEditText = 2131362120;

    public static final int contentMentionImageButton = 2131362121;

    public static final int counterExtrasSeparatorView = 2131362136;

    public static final int counterLikesSeparatorView = 2131362137;

    /**
     * 2131362138 is skipped between counterLikesSeparatorView (2131362137) and this field
     * (2131362139). Names starting with counter and with counters still sit side by side in this
     * list.
     */
    public static final int countersCommentsTextView = 2131362139;

    public static final int countersExtrasTextView = 2131362140;

    public static final int countersLikesTextView = 2131362141;

    public static final int countersLinearLayout = 2131362142;

    public static final int coverImageButton = 2131362151;

    public static final int coverImageView = 2131362152;

    public static final int createTaskFab = 2131362154;

    public static final int daimajia_slider_image = 2131362167;

    public static final int dateCreatedTextView = 2131362170;

    /**
     * The five dateHourPicker fields hold 2131362171 through 2131362175, one apart each.
     * dateCreatedTextView sits just above at 2131362170, which extends the run to six.
     */
    public static final int dateHourPickerChooseDateTimeContainer = 2131362171;

    public static final int dateHourPickerChoosenDate = 2131362172;

    public static final int dateHourPickerChoosenTime = 2131362173;

    public static final int dateHourPickerClearTimeAndDate = 2131362174;

    public static final int dateHourPickerTextView = 2131362175;

    /**
     * dayTextView (2131362177) and monthTextView (2131362654) are 477 apart despite their matching
     * name shapes. Related names give no hint of related values.
     */
    public static final int dayTextView = 2131362177;

    public static final int deletePictureOption = 2131362198;

    public static final int descriptionTextInputEditText = 2131362202;

    public static final int descriptionTextInputLayout = 2131362203;

    public static final int dismissAnnouncementButton = 2131362217;

    /**
     * dndContainer through dndSettingsStartTimeTextView hold the eight consecutive values
     * 2131362221 to 2131362228.
     */
    public static final int dndContainer = 2131362221;

    public static final int dndScheduledCheckbox = 2131362222;

    public static final int dndSettingsDndCheckbox = 2131362223;

    public static final int dndSettingsEndTimeContainer = 2131362224;

    public static final int dndSettingsEndTimeTextView = 2131362225;

    public static final int dndSettingsScheduledTimeContainer = 2131362226;

    public static final int dndSettingsStartTimeContainer = 2131362227;

    public static final int dndSettingsStartTimeTextView = 2131362228;

    /**
     * Skips 2131362229, the value after dndSettingsStartTimeTextView, so the dnd-prefixed fields
     * do not form one contiguous block.
     */
    public static final int dndTurnOffButton = 2131362230;

    /**
     * The three dueDate fields take 2131362243, 2131362244 and 2131362245 in the order listed.
     */
    public static final int dueDateImageView = 2131362243;

    public static final int dueDateLabelTextView = 2131362244;

    public static final int dueDateTextView = 2131362245;

    public static final int editedOverlay = 2131362251;

    public static final int emailTextInputLayout = 2131362257;

    public static final int emailTextView = 2131362258;

    public static final int embedGifImageView = 2131362260;

    public static final int embedPreviewImageView = 2131362262;

    /**
     * From here through emptyViewLayout, ten fields occupy 2131362263 to 2131362272 without a gap.
     * Inside that run, emptyLayout (2131362267) and emptyViewLayout (2131362272) are five apart
     * and cannot replace each other.
     */
    public static final int emptyContentDescriptionTextView = 2131362263;

    public static final int emptyContentImageView = 2131362264;

    public static final int emptyContentTitleTextView = 2131362265;

    public static final int emptyDescriptionTextView = 2131362266;

    public static final int emptyLayout = 2131362267;

    public static final int emptySearchLottieAnimationView = 2131362268;

    public static final int emptyStateNestedScrollView = 2131362269;

    public static final int emptyTasksAnimationView = 2131362270;

    public static final int emptyTitleTextView = 2131362271;

    public static final int emptyViewLayout = 2131362272;

    /**
     * errorLayout, errorLinearLayout and errorTryAgainButton take 2131362280 to 2131362282.
     * errorTryAgainButton is distinct from retryButton (2131362864) and from
     * lockoutStatementRetryButton (2131362568).
     */
    public static final int errorLayout = 2131362280;

    public static final int errorLinearLayout = 2131362281;

    public static final int errorTryAgainButton = 2131362282;

    /**
     * The event-prefixed fields span 2131362284 to 2131362299, with holes at 2131362288,
     * 2131362292 and 2131362296.
     */
    public static final int eventAttendeesLinearLayout = 2131362284;

    public static final int eventCancelledLinearLayout = 2131362285;

    public static final int eventCreatedAtTextView = 2131362286;

    public static final int eventDateSimpleDateView = 2131362287;

    public static final int eventDetailCollapsingToolbarLayout = 2131362289;

    public static final int eventDetailRootView = 2131362290;

    public static final int eventDetailSwipeRefreshLayout = 2131362291;

    public static final int eventLocationContainer = 2131362293;

    public static final int eventLocationTextView = 2131362294;

    public static final int eventReminderCheckbox = 2131362295;

    public static final int eventTimeTextView = 2131362297;

    public static final int eventTitleTextView = 2131362298;

    public static final int eventsLabel = 2131362299;

    /**
     * A jump of 56 from eventsLabel at 2131362299, one of the larger gaps in the table.
     */
    public static final int expandableFab = 2131362355;

    public static final int extra_count_text = 2131362360;

    public static final int feedbackContainer = 2131362368;

    public static final int fileListContentView = 2131362370;

    public static final int fileNameTextView = 2131362371;

    public static final int fileTypeImageView = 2131362372;

    public static final int filesRecyclerView = 2131362373;

    public static final int filterNewsLinearLayout = 2131362379;

    public static final int filterNewsRadioGroup = 2131362380;

    public static final int filterNewsTextView = 2131362381;

    /**
     * filtersChipGroup (2131362384) and filtersHorizontalScrollView (2131362385) follow the
     * filterNews trio (2131362379 to 2131362381) after two skipped values.
     */
    public static final int filtersChipGroup = 2131362384;

    public static final int filtersHorizontalScrollView = 2131362385;

    /**
     * groupAvatar through groupOptionsList form an unbroken run of eighteen values, 2131362419 to
     * 2131362436.
     */
    public static final int groupAvatar = 2131362419;

    public static final int groupDesctiptionTextView = 2131362420;

    public static final int groupMembershipIcon = 2131362421;

    public static final int groupMembershipStatus = 2131362422;

    public static final int groupNameTextView = 2131362423;

    public static final int groupNotificationAvatar = 2131362424;

    public static final int groupNotificationIndicator = 2131362425;

    public static final int groupNotificationName = 2131362426;

    public static final int groupNotificationSettingsEmptyLayout = 2131362427;

    public static final int groupNotificationSettingsList = 2131362428;

    public static final int groupNotificationSettingsLoadingLayout = 2131362429;

    public static final int groupNotificationSpace = 2131362430;

    public static final int groupNotificationViewSwitcher = 2131362431;

    public static final int groupOptionContainer = 2131362432;

    public static final int groupOptionDescription = 2131362433;

    public static final int groupOptionIcon = 2131362434;

    public static final int groupOptionText = 2131362435;

    public static final int groupOptionsList = 2131362436;

    /**
     * The snake-case group fields begin at 2131362438, one past the expected 2131362437, so the
     * camel-case and snake-case group ids do not join into one run.
     */
    public static final int group_empty_icon = 2131362438;

    public static final int group_empty_more_text = 2131362439;

    public static final int group_empty_title_text = 2131362440;

    public static final int group_type_label = 2131362441;

    public static final int headerImageView = 2131362452;

    public static final int headerOptionsCompatImageButton = 2131362453;

    public static final int headerTitleTextView = 2131362454;

    /**
     * hideCompletedTasksOption (2131362457) and showCompletedTasksOption (2131362971) are
     * unrelated numbers. A handler for both options has to name both fields.
     */
    public static final int hideCompletedTasksOption = 2131362457;

    public static final int horizontalProgressBar = 2131362462;

    public static final int horizontalProgressBarContainer = 2131362463;

    public static final int horizontalProgressBarLayout = 2131362464;

    public static final int imageCropper = 2131362476;

    public static final int imagesRecyclerView = 2131362478;

    public static final int indicatorTabLayout = 2131362482;

    /**
     * The six information-prefixed fields hold 2131362488 to 2131362493, and
     * initialInfoFrameLayout continues the run at 2131362494.
     */
    public static final int informationDescriptionTextView = 2131362488;

    public static final int informationImageView = 2131362489;

    public static final int informationNegativeButton = 2131362490;

    public static final int informationPositiveButton = 2131362491;

    public static final int informationTextView = 2131362492;

    public static final int informationTitleTextView = 2131362493;

    public static final int initialInfoFrameLayout = 2131362494;

    public static final int invitedTextView = 2131362496;

    public static final int invitee_image = 2131362497;

    /**
     * isEditedDividerTextView through isEndedTextView take 2131362499 to 2131362502 without a gap.
     */
    public static final int isEditedDividerTextView = 2131362499;

    public static final int isEditedTextView = 2131362500;

    public static final int isEndedDividerTextView = 2131362501;

    public static final int isEndedTextView = 2131362502;

    /**
     * The item-prefixed fields run from 2131362504 to 2131362520, with holes at 2131362508 and
     * 2131362516.
     */
    public static final int itemClearButton = 2131362504;

    public static final int itemProgressBar = 2131362505;

    public static final int itemRemoveButton = 2131362506;

    public static final int itemSearchBodyTextView = 2131362507;

    public static final int itemSearchImageView = 2131362509;

    public static final int itemSearchPrimaryTextView = 2131362510;

    public static final int itemSearchSecondaryTextView = 2131362511;

    public static final int itemSettingArrow = 2131362512;

    public static final int itemSettingSubtitle = 2131362513;

    public static final int itemSettingSwitch = 2131362514;

    public static final int itemSettingTitle = 2131362515;

    public static final int itemThumbnailImageView = 2131362517;

    public static final int item_description = 2131362518;

    public static final int item_image = 2131362519;

    public static final int item_name = 2131362520;

    /**
     * legalItem and legalLabel are 2131362540 and 2131362541. privacyItem/privacyLabel
     * (2131362801, 2131362802) and termsItem/termsLabel (2131363045, 2131363046) are pairs with
     * the same one-apart spacing.
     */
    public static final int legalItem = 2131362540;

    public static final int legalLabel = 2131362541;

    public static final int likeImageButton = 2131362544;

    public static final int linkTextView = 2131362549;

    public static final int loadMoreCommentsDividerView = 2131362554;

    public static final int loadingLayout = 2131362555;

    /**
     * Several progress-bar names hold different values: loadingProgressBar 2131362557, progressBar
     * 2131362820, itemProgressBar 2131362505, horizontalProgressBar 2131362462 and
     * votePercentProgressBar 2131363154. A test against one matches none of the others.
     */
    public static final int loadingProgressBar = 2131362557;

    /**
     * The lockout fields use 2131362561, 2131362563 and 2131362566 to 2131362569. 2131362562,
     * 2131362564 and 2131362565 are absent.
     */
    public static final int lockoutContentGroup = 2131362561;

    public static final int lockoutErrorGroup = 2131362563;

    public static final int lockoutStatementAcceptButton = 2131362566;

    public static final int lockoutStatementCheckbox = 2131362567;

    public static final int lockoutStatementRetryButton = 2131362568;

    /**
     * lockoutStatementWebview (2131362569) and webView (2131363155) differ in value, and also in
     * the case of the letter v in their names.
     */
    public static final int lockoutStatementWebview = 2131362569;

    public static final int main_appbar = 2131362581;

    public static final int main_toolbar = 2131362582;

    public static final int maybeSeparatorView = 2131362605;

    public static final int maybeTextView = 2131362606;

    public static final int membership_action_button = 2131362611;

    public static final int mentionsRecyclerView = 2131362613;

    /**
     * messageAvatarImageView through message_body_text take seventeen consecutive values,
     * 2131362618 to 2131362634.
     */
    public static final int messageAvatarImageView = 2131362618;

    public static final int messageEmbedUrlDescriptionTextView = 2131362619;

    public static final int messageEmbedUrlImageView = 2131362620;

    public static final int messageEmbedUrlProviderTextView = 2131362621;

    public static final int messageEmbedUrlTitleTextView = 2131362622;

    public static final int messageFooterLinearLayout = 2131362623;

    public static final int messageHeaderTextView = 2131362624;

    public static final int messageOptionConfiguration = 2131362625;

    public static final int messageOptionIcon = 2131362626;

    public static final int messageOptionText = 2131362627;

    public static final int messageOptionTextSecondary = 2131362628;

    public static final int messageOptionsList = 2131362629;

    public static final int messageTextView = 2131362630;

    public static final int messageTimestampImageView = 2131362631;

    public static final int messageTimestampTextView = 2131362632;

    public static final int messageTitleTextView = 2131362633;

    /**
     * message_body_text (2131362634) and messageTextView (2131362630) are separate fields. The
     * snake-case and camel-case spellings never alias one another.
     */
    public static final int message_body_text = 2131362634;

    /**
     * After message_body_text, the message_ fields skip 2131362635, 2131362638 and 2131362647, so
     * this group is split into three runs.
     */
    public static final int message_embed_image_view = 2131362636;

    public static final int message_embed_layout = 2131362637;

    public static final int message_embed_slider_indicator = 2131362639;

    public static final int message_embed_slider_layout = 2131362640;

    public static final int message_embed_video_icon = 2131362641;

    public static final int message_file_image_view = 2131362642;

    public static final int message_file_name_text_view = 2131362643;

    public static final int message_file_size_text_view = 2131362644;

    public static final int message_footer_locked_layout = 2131362645;

    public static final int message_footer_locked_text = 2131362646;

    public static final int message_news_title_text_view = 2131362648;

    public static final int message_read_more_text = 2131362649;

    public static final int monthTextView = 2131362654;

    /**
     * multiDateEndTextView through multiDateStartTextView hold 2131362688 to 2131362690.
     * singleDateLinearLayout is far off at 2131362976.
     */
    public static final int multiDateEndTextView = 2131362688;

    public static final int multiDateLinearLayout = 2131362689;

    public static final int multiDateStartTextView = 2131362690;

    public static final int nameTextView = 2131362692;

    public static final int nestedScrollView = 2131362699;

    public static final int networkTogglesLinearLayout = 2131362701;

    public static final int networksRecyclerView = 2131362709;

    /**
     * The newFeature and newFeatures fields take six consecutive values, 2131362712 to 2131362717.
     */
    public static final int newFeatureFontAwesomeTextView = 2131362712;

    public static final int newFeatureReleaseDateTextView = 2131362713;

    public static final int newFeatureTitleTextView = 2131362714;

    public static final int newFeaturesDivider = 2131362715;

    public static final int newFeaturesLabel = 2131362716;

    public static final int newFeaturesRecyclerView = 2131362717;

    public static final int newsAuthorHeaderContainerLinearLayout = 2131362719;

    public static final int newsItemContainerLayout = 2131362721;

    public static final int newsItemDetailSwipeRefreshLayout = 2131362722;

    public static final int newsItemRootView = 2131362723;

    public static final int newsRecyclerView = 2131362724;

    public static final int newsScheduledDateTextView = 2131362725;

    public static final int nextIcon = 2131362728;

    public static final int notificationSettingItemView = 2131362733;

    public static final int notificationSettingsList = 2131362734;

    public static final int notificationsLabel = 2131362738;

    /**
     * numVideoViews (2131362739) and numVideoViewsTextView (2131362740) are distinct from
     * videoViews (2131363141) and videoProcessingViews (2131363138).
     */
    public static final int numVideoViews = 2131362739;

    public static final int numVideoViewsTextView = 2131362740;

    public static final int openAnnouncementUrlButton = 2131362745;

    public static final int openPollDetailsButton = 2131362746;

    public static final int participantsCountTextView = 2131362758;

    public static final int participantsRecyclerView = 2131362759;

    /**
     * The four pick-prefixed options run from 2131362781 to 2131362784. pickFromGalleryOption and
     * pickImageFromGalleryOption are different ids.
     */
    public static final int pickFromGalleryOption = 2131362781;

    public static final int pickImageFromGalleryOption = 2131362782;

    public static final int pickVideoFromGalleryOption = 2131362783;

    /**
     * Has its own value, one above pickVideoFromGalleryOption. A test for either field does not
     * match the other.
     */
    public static final int pickVideoFromGalleryOptionDisabled = 2131362784;

    /**
     * pinnedItemsViewPager through pollLinearLayout fill nine consecutive values, 2131362786 to
     * 2131362794, even though the names change prefix along the way.
     */
    public static final int pinnedItemsViewPager = 2131362786;

    public static final int pinnedNewsItemContainer = 2131362787;

    public static final int pinnedUpdateBodyTextView = 2131362788;

    public static final int pinnedUpdateContainer = 2131362789;

    public static final int pinnerNameTextView = 2131362790;

    public static final int platformAnnouncementCardView = 2131362791;

    public static final int playGifImageView = 2131362792;

    public static final int pollDetailSwipeRefreshLayout = 2131362793;

    public static final int pollLinearLayout = 2131362794;

    public static final int primaryTextView = 2131362799;

    public static final int privacyItem = 2131362801;

    public static final int privacyLabel = 2131362802;

    public static final int profileLabel = 2131362807;

    public static final int progressBar = 2131362820;

    /**
     * pullToRefresh through questionTextInputLayout make six consecutive values, 2131362825 to
     * 2131362830. pullToRefresh and pullToRefreshLayout are two ids, not one.
     */
    public static final int pullToRefresh = 2131362825;

    public static final int pullToRefreshLayout = 2131362826;

    public static final int queryHeaderTextView = 2131362827;

    public static final int questionCharLimitTextView = 2131362828;

    public static final int questionTextInputEditText = 2131362829;

    public static final int questionTextInputLayout = 2131362830;

    public static final int readByTextView = 2131362837;

    public static final int readFullButton = 2131362838;

    /**
     * The recipient-prefixed fields run from 2131362839 to 2131362848, and only 2131362845 is
     * missing.
     */
    public static final int recipientIconImageView = 2131362839;

    public static final int recipientIconTextView = 2131362840;

    public static final int recipientLabelTextView = 2131362841;

    public static final int recipientLinearLayout = 2131362842;

    public static final int recipientNameButton = 2131362843;

    public static final int recipientSelectionButton = 2131362844;

    public static final int recipientSelectionTextView = 2131362846;

    public static final int recipientSelectorLayout = 2131362847;

    public static final int recipientTextView = 2131362848;

    /**
     * A single generic name holding 2131362853. The many more specific recycler-view names in this
     * class each have their own different value.
     */
    public static final int recyclerView = 2131362853;

    public static final int recyclerViewReminderSettings = 2131362854;

    public static final int refreshLayout = 2131362855;

    /**
     * reminderSettingsDismissButton, reminderSettingsSetButton and remindersRecyclerView take
     * 2131362857 to 2131362859. recyclerViewReminderSettings sits apart at 2131362854.
     */
    public static final int reminderSettingsDismissButton = 2131362857;

    public static final int reminderSettingsSetButton = 2131362858;

    public static final int remindersRecyclerView = 2131362859;

    public static final int removeButton = 2131362860;

    public static final int removeCoverOption = 2131362861;

    public static final int resetPasswordButton = 2131362862;

    public static final int retryButton = 2131362864;

    public static final int retryLayout = 2131362865;

    public static final int rootFolderContainer = 2131362883;

    public static final int rootFolderNameTextView = 2131362884;

    /**
     * rootView (2131362885) is a different id from eventDetailRootView (2131362290) and
     * newsItemRootView (2131362723).
     */
    public static final int rootView = 2131362885;

    /**
     * rsvpAttendingLinearLayout through rsvpReminderTextView take thirteen consecutive values,
     * 2131362889 to 2131362901. rsvpButtonsLinearLayout (2131362892) falls between the attending
     * and decline trios.
     */
    public static final int rsvpAttendingLinearLayout = 2131362889;

    public static final int rsvpAttendingTextView = 2131362890;

    public static final int rsvpAttendingTintedImageView = 2131362891;

    public static final int rsvpButtonsLinearLayout = 2131362892;

    public static final int rsvpDeclineLinearLayout = 2131362893;

    public static final int rsvpDeclineTextView = 2131362894;

    public static final int rsvpDeclineTintedImageView = 2131362895;

    public static final int rsvpMaybeLinearLayout = 2131362896;

    public static final int rsvpMaybeTextView = 2131362897;

    public static final int rsvpMaybeTintedImageView = 2131362898;

    public static final int rsvpReminderImageView = 2131362899;

    public static final int rsvpReminderLinearLayout = 2131362900;

    public static final int rsvpReminderTextView = 2131362901;

    public static final int scheduleTimeContainerCardView = 2131362912;

    public static final int scheduleTimeTextView = 2131362913;

    public static final int scrollView = 2131362919;

    /**
     * searchResultsEmptyLayout through searchShowAllTextView hold the five consecutive values
     * 2131362923 to 2131362927.
     */
    public static final int searchResultsEmptyLayout = 2131362923;

    public static final int searchResultsInfoTextView = 2131362924;

    public static final int searchResultsRecyclerView = 2131362925;

    public static final int searchSectionTextView = 2131362926;

    public static final int searchShowAllTextView = 2131362927;

    public static final int secondaryTextView = 2131362938;

    /**
     * The seven select_recipient fields run from 2131362942 to 2131362948. The _1 and _2 endings
     * are part of the names, and only a _2 form exists for sub_title.
     */
    public static final int select_recipient_list_1 = 2131362942;

    public static final int select_recipient_list_2 = 2131362943;

    public static final int select_recipient_list_title_1 = 2131362944;

    public static final int select_recipient_list_title_2 = 2131362945;

    public static final int select_recipient_separator = 2131362946;

    public static final int select_recipient_sub_title_2 = 2131362947;

    public static final int select_recipient_toolbar = 2131362948;

    public static final int selectedUsersRecycler = 2131362951;

    public static final int selectedUsersViews = 2131362952;

    public static final int sendImageButton = 2131362955;

    public static final int sendingProgress = 2131362957;

    public static final int shareEmailSwitch = 2131362960;

    public static final int shareUsageDataLinearLayout = 2131362961;

    public static final int shareUsageDataSwitch = 2131362962;

    public static final int showAllCardView = 2131362970;

    public static final int showCompletedTasksOption = 2131362971;

    public static final int singleDateLinearLayout = 2131362976;

    public static final int sizeTextView = 2131362977;

    public static final int slideBodyTextView = 2131362980;

    public static final int slideImageView = 2131362981;

    public static final int slideTitleTextView = 2131362983;

    /**
     * A jump of 27 from slideTitleTextView at 2131362983.
     */
    public static final int statusContainerLinearLayout = 2131363010;

    public static final int statusTintedImageView = 2131363013;

    public static final int subtitle = 2131363019;

    public static final int suggestionIconImageView = 2131363020;

    public static final int supportLabel = 2131363021;

    /**
     * swipeRefreshLayout (2131363023) is distinct from refreshLayout, pullToRefreshLayout and the
     * detail-specific swipe refresh layouts, which all have their own numbers.
     */
    public static final int swipeRefreshLayout = 2131363023;

    public static final int tabLayout = 2131363025;

    public static final int takePhotoOption = 2131363035;

    public static final int taskContainerLayout = 2131363036;

    public static final int taskStatusCheckBox = 2131363039;

    public static final int tasksRecyclerView = 2131363043;

    public static final int termsItem = 2131363045;

    public static final int termsLabel = 2131363046;

    /**
     * textInputEditText (2131363054) is a separate id from descriptionTextInputEditText
     * (2131362202) and questionTextInputEditText (2131362829).
     */
    public static final int textInputEditText = 2131363054;

    public static final int titleEditText = 2131363081;

    public static final int titleTextView = 2131363082;

    public static final int togglesLayout = 2131363085;

    /**
     * toolbar (2131363086), main_toolbar (2131362582) and select_recipient_toolbar (2131362948)
     * are three unrelated values.
     */
    public static final int toolbar = 2131363086;

    /**
     * The five translation fields hold 2131363101 to 2131363105 with no gap.
     */
    public static final int translationBodyHtmlTextView = 2131363101;

    public static final int translationLabelTextView = 2131363102;

    public static final int translationLayout = 2131363103;

    public static final int translationLineView = 2131363104;

    public static final int translationTitleTextView = 2131363105;

    public static final int unpinOptionContainer = 2131363113;

    public static final int updateContainerLayout = 2131363117;

    public static final int updateDetailSwipeRefreshLayout = 2131363118;

    public static final int urlEmbedPlaceholderImageView = 2131363122;

    public static final int urlEmbedRelativeLayout = 2131363123;

    public static final int urlEmbedRemoveImageButton = 2131363124;

    /**
     * userHasVotedImageView and userListRecyclerView are 2131363126 and 2131363127. usersTabLayout
     * then skips to 2131363129.
     */
    public static final int userHasVotedImageView = 2131363126;

    public static final int userListRecyclerView = 2131363127;

    public static final int usersTabLayout = 2131363129;

    public static final int usersViewPager = 2131363130;

    public static final int versionLayout = 2131363131;

    public static final int versionNameLabel = 2131363132;

    /**
     * The video-prefixed fields use 2131363134, 2131363135 and 2131363138 to 2131363141.
     * 2131363136 and 2131363137 are absent.
     */
    public static final int videoPreviewImageView = 2131363134;

    public static final int videoProcessingDescription = 2131363135;

    public static final int videoProcessingViews = 2131363138;

    public static final int videoProgress = 2131363139;

    public static final int videoRemoveButton = 2131363140;

    public static final int videoViews = 2131363141;

    public static final int viewPager = 2131363145;

    public static final int votePercentProgressBar = 2131363154;

    /**
     * Largest value in the table, 2131363155. It is below the int maximum of 2147483647, so it is
     * positive.
     */
    public static final int webView = 2131363155;

}
