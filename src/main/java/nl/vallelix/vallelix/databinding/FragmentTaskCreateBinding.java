/*
 * Holds typed references to the fragment_task_create layout: two constraint Groups, several text
 * views, an avatar image, a check box, an edit text, a recipient selection container and a nested
 * divider binding. inflate builds the layout and passes it to bind, which looks up eleven ids in
 * field order and returns a binding only when every one is present. The divider view is wrapped in
 * a DividerBlack10Binding, so callers reach it through that object rather than as a raw view.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.vallelix.ui.view.imageView.AvatarImageView;

import nl.vallelix.facilicom.R;

/**
 * A view binding for layout <code>R.layout.fragment_task_create</code>
 */
public final class FragmentTaskCreateBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Group fields are ConstraintLayout helper views; setting visibility on a Group applies it to
   * every view the Group references.
   */
  @NonNull
  public final Group assignToGroup;

  @NonNull
  public final Group assignToIdGroup;

  @NonNull
  public final TextView assignToTextView;

  @NonNull
  public final TextView assignedToNameTextView;

  @NonNull
  public final AvatarImageView avatarImageView;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Unlike the other fields this is a binding, not a view; the underlying divider view was only
   * checked for null before it was wrapped.
   */
  @NonNull
  public final DividerBlack10Binding divider;

  @NonNull
  public final TextView iconTextView;

  /**
   * Typed as plain View, so bind accepts any view class with this id without a cast.
   */
  @NonNull
  public final View recipientSelectionContainer;

  @NonNull
  public final TextView selectGroupTextView;

  @NonNull
  public final EditText taskTitleEditText;

  private FragmentTaskCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group assignToGroup, @NonNull Group assignToIdGroup,
      @NonNull TextView assignToTextView, @NonNull TextView assignedToNameTextView,
      @NonNull AvatarImageView avatarImageView, @NonNull CheckBox checkBox,
      @NonNull DividerBlack10Binding divider, @NonNull TextView iconTextView,
      @NonNull View recipientSelectionContainer, @NonNull TextView selectGroupTextView,
      @NonNull EditText taskTitleEditText) {
    this.rootView = rootView;
    this.assignToGroup = assignToGroup;
    this.assignToIdGroup = assignToIdGroup;
    this.assignToTextView = assignToTextView;
    this.assignedToNameTextView = assignedToNameTextView;
    this.avatarImageView = avatarImageView;
    this.checkBox = checkBox;
    this.divider = divider;
    this.iconTextView = iconTextView;
    this.recipientSelectionContainer = recipientSelectionContainer;
    this.selectGroupTextView = selectGroupTextView;
    this.taskTitleEditText = taskTitleEditText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout params. addView is called separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_task_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskCreateBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.assignToGroup;
      // Each lookup casts its result, so a view with the right id but another type throws
      // ClassCastException instead of the missing-id error.
      Group assignToGroup = (Group) rootView.findViewById(id);
      if (assignToGroup == null) {
        break missingId;
      }

      id = R.id.assignToIdGroup;
      Group assignToIdGroup = (Group) rootView.findViewById(id);
      if (assignToIdGroup == null) {
        break missingId;
      }

      id = R.id.assignToTextView;
      TextView assignToTextView = (TextView) rootView.findViewById(id);
      if (assignToTextView == null) {
        break missingId;
      }

      id = R.id.assignedToNameTextView;
      TextView assignedToNameTextView = (TextView) rootView.findViewById(id);
      if (assignedToNameTextView == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      AvatarImageView avatarImageView = (AvatarImageView) rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = (CheckBox) rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }
      // DividerBlack10Binding.bind only rejects null, and divider is non-null here, so this step
      // cannot fail and bind continues to iconTextView.
      DividerBlack10Binding binding_divider = DividerBlack10Binding.bind(divider);

      id = R.id.iconTextView;
      TextView iconTextView = (TextView) rootView.findViewById(id);
      if (iconTextView == null) {
        break missingId;
      }

      id = R.id.recipientSelectionContainer;
      View recipientSelectionContainer = rootView.findViewById(id);
      if (recipientSelectionContainer == null) {
        break missingId;
      }

      id = R.id.selectGroupTextView;
      TextView selectGroupTextView = (TextView) rootView.findViewById(id);
      if (selectGroupTextView == null) {
        break missingId;
      }

      id = R.id.taskTitleEditText;
      EditText taskTitleEditText = (EditText) rootView.findViewById(id);
      if (taskTitleEditText == null) {
        break missingId;
      }

      // All eleven lookups passed; the root cast requires the inflated root to be a
      // ConstraintLayout.
      return new FragmentTaskCreateBinding((ConstraintLayout) rootView, assignToGroup,
          assignToIdGroup, assignToTextView, assignedToNameTextView, avatarImageView, checkBox,
          binding_divider, iconTextView, recipientSelectionContainer, selectGroupTextView,
          taskTitleEditText);
    }
    // Only reached through break, so id holds the first id that failed. For example, it holds
    // R.id.divider when the divider is the first view found absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
