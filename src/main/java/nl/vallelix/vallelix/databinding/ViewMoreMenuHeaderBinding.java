/*
 * Holds typed references to nine child views of a header whose root is a ConstraintLayout: an
 * avatar with status, a card, a check box, a background image, three text labels, a settings
 * button and a plain view. It offers only bind, so the view must already exist;
 * FragmentMoreBinding.bind calls it on the view found under moreMenuHeader. bind looks the nine
 * ids up in order and throws with the resource name of the first one it cannot find, and that
 * error then surfaces through the enclosing fragment binding.
 */
package nl.vallelix.vallelix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.vallelix.ui.view.imageView.AvatarWithStatusImageView;

import nl.vallelix.facilicom.R;

public final class ViewMoreMenuHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarWithStatusImageView avatarView;

  @NonNull
  public final MaterialCardView coverCardView;

  @NonNull
  public final AppCompatCheckBox dndStatusCheckBox;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final TextView jobDescriptionLabel;

  @NonNull
  public final TextView networkNameLabel;

  @NonNull
  public final MaterialButton settingsButton;

  @NonNull
  public final TextView userNameLabel;

  /**
   * Kept as plain View, so no cast is applied and any view class with the id view passes.
   */
  @NonNull
  public final View view;

  private ViewMoreMenuHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarWithStatusImageView avatarView, @NonNull MaterialCardView coverCardView,
      @NonNull AppCompatCheckBox dndStatusCheckBox, @NonNull ImageView headerBackground,
      @NonNull TextView jobDescriptionLabel, @NonNull TextView networkNameLabel,
      @NonNull MaterialButton settingsButton, @NonNull TextView userNameLabel, @NonNull View view) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.coverCardView = coverCardView;
    this.dndStatusCheckBox = dndStatusCheckBox;
    this.headerBackground = headerBackground;
    this.jobDescriptionLabel = jobDescriptionLabel;
    this.networkNameLabel = networkNameLabel;
    this.settingsButton = settingsButton;
    this.userNameLabel = userNameLabel;
    this.view = view;
  }

  /**
   * There are no inflate overloads, so callers pass an already inflated view. The fields can only
   * be set through this method, since the constructor is private.
   */
  @NonNull
  public static ViewMoreMenuHeaderBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.avatarView;
      // Lookups run from avatarView to view, and a failure stops at the first missing id, so later
      // views are never searched.
      AvatarWithStatusImageView avatarView = (AvatarWithStatusImageView) rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.coverCardView;
      MaterialCardView coverCardView = (MaterialCardView) rootView.findViewById(id);
      if (coverCardView == null) {
        break missingId;
      }

      id = R.id.dndStatusCheckBox;
      // The cast needs the AppCompat check box class; a plain CheckBox with this id throws
      // ClassCastException.
      AppCompatCheckBox dndStatusCheckBox = (AppCompatCheckBox) rootView.findViewById(id);
      if (dndStatusCheckBox == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      ImageView headerBackground = (ImageView) rootView.findViewById(id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.jobDescriptionLabel;
      TextView jobDescriptionLabel = (TextView) rootView.findViewById(id);
      if (jobDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.networkNameLabel;
      TextView networkNameLabel = (TextView) rootView.findViewById(id);
      if (networkNameLabel == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      MaterialButton settingsButton = (MaterialButton) rootView.findViewById(id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.userNameLabel;
      TextView userNameLabel = (TextView) rootView.findViewById(id);
      if (userNameLabel == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root cast requires the bound view itself to be a ConstraintLayout, not merely to
      // contain one.
      return new ViewMoreMenuHeaderBinding((ConstraintLayout) rootView, avatarView, coverCardView,
          dndStatusCheckBox, headerBackground, jobDescriptionLabel, networkNameLabel, settingsButton,
          userNameLabel, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
