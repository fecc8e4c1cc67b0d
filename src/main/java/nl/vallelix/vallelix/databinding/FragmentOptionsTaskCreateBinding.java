/*
 * Holds typed references to the fragment_options_task_create layout, which offers three options:
 * personal, individual group and shared group. Each option is made of four views, a container, a
 * text view, a description text view and an image view, and all twelve are required. inflate
 * builds the layout and hands it to bind. bind looks the twelve views up by id in a fixed order
 * and either returns a complete binding or throws with the resource name of the first id it could
 * not find.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import nl.vallelix.facilicom.R;

/**
 * A view binding for layout <code>R.layout.fragment_options_task_create</code>
 */
public final class FragmentOptionsTaskCreateBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The containers are typed as plain View, so any view class with that id satisfies bind; the
   * other fields are cast to TextView or ImageView.
   */
  @NonNull
  public final View individualGroupTaskContainer;

  @NonNull
  public final TextView individualGroupTaskDescriptionTextView;

  @NonNull
  public final ImageView individualGroupTaskImageView;

  @NonNull
  public final TextView individualGroupTaskTextView;

  @NonNull
  public final View personalTaskContainer;

  @NonNull
  public final TextView personalTaskDescriptionTextView;

  @NonNull
  public final ImageView personalTaskImageView;

  @NonNull
  public final TextView personalTaskTextView;

  @NonNull
  public final View sharedGroupTaskContainer;

  @NonNull
  public final TextView sharedGroupTaskDescriptionTextView;

  @NonNull
  public final ImageView sharedGroupTaskImageView;

  @NonNull
  public final TextView sharedGroupTaskTextView;

  /**
   * Private so that instances only come from bind, which has already checked every argument
   * against null.
   */
  private FragmentOptionsTaskCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull View individualGroupTaskContainer,
      @NonNull TextView individualGroupTaskDescriptionTextView,
      @NonNull ImageView individualGroupTaskImageView,
      @NonNull TextView individualGroupTaskTextView, @NonNull View personalTaskContainer,
      @NonNull TextView personalTaskDescriptionTextView,
      @NonNull ImageView personalTaskImageView, @NonNull TextView personalTaskTextView,
      @NonNull View sharedGroupTaskContainer, @NonNull TextView sharedGroupTaskDescriptionTextView,
      @NonNull ImageView sharedGroupTaskImageView, @NonNull TextView sharedGroupTaskTextView) {
    this.rootView = rootView;
    this.individualGroupTaskContainer = individualGroupTaskContainer;
    this.individualGroupTaskDescriptionTextView = individualGroupTaskDescriptionTextView;
    this.individualGroupTaskImageView = individualGroupTaskImageView;
    this.individualGroupTaskTextView = individualGroupTaskTextView;
    this.personalTaskContainer = personalTaskContainer;
    this.personalTaskDescriptionTextView = personalTaskDescriptionTextView;
    this.personalTaskImageView = personalTaskImageView;
    this.personalTaskTextView = personalTaskTextView;
    this.sharedGroupTaskContainer = sharedGroupTaskContainer;
    this.sharedGroupTaskDescriptionTextView = sharedGroupTaskDescriptionTextView;
    this.sharedGroupTaskImageView = sharedGroupTaskImageView;
    this.sharedGroupTaskTextView = sharedGroupTaskTextView;
  }

  /**
   * Returns the same view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionsTaskCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout params from a parent and
    // is not added to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionsTaskCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done separately by
    // addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_options_task_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionsTaskCreateBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.individualGroupTaskContainer;
      // findViewById searches the root and its descendants, so a view with this id at any depth
      // satisfies the check.
      View individualGroupTaskContainer = rootView.findViewById(id);
      if (individualGroupTaskContainer == null) {
        break missingId;
      }

      id = R.id.individualGroupTaskDescriptionTextView;
      // A view with this id but of another type throws ClassCastException here, not the missing-id
      // error.
      TextView individualGroupTaskDescriptionTextView = (TextView) rootView.findViewById(id);
      if (individualGroupTaskDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.individualGroupTaskImageView;
      ImageView individualGroupTaskImageView = (ImageView) rootView.findViewById(id);
      if (individualGroupTaskImageView == null) {
        break missingId;
      }

      id = R.id.individualGroupTaskTextView;
      TextView individualGroupTaskTextView = (TextView) rootView.findViewById(id);
      if (individualGroupTaskTextView == null) {
        break missingId;
      }

      // The personal option is checked after all four individual group views, so when both options
      // are incomplete the error names an individual group id.
      id = R.id.personalTaskContainer;
      View personalTaskContainer = rootView.findViewById(id);
      if (personalTaskContainer == null) {
        break missingId;
      }

      id = R.id.personalTaskDescriptionTextView;
      TextView personalTaskDescriptionTextView = (TextView) rootView.findViewById(id);
      if (personalTaskDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.personalTaskImageView;
      ImageView personalTaskImageView = (ImageView) rootView.findViewById(id);
      if (personalTaskImageView == null) {
        break missingId;
      }

      id = R.id.personalTaskTextView;
      TextView personalTaskTextView = (TextView) rootView.findViewById(id);
      if (personalTaskTextView == null) {
        break missingId;
      }

      // Shared group views come last, so an error naming one of them means every earlier view was
      // found.
      id = R.id.sharedGroupTaskContainer;
      View sharedGroupTaskContainer = rootView.findViewById(id);
      if (sharedGroupTaskContainer == null) {
        break missingId;
      }

      id = R.id.sharedGroupTaskDescriptionTextView;
      TextView sharedGroupTaskDescriptionTextView = (TextView) rootView.findViewById(id);
      if (sharedGroupTaskDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.sharedGroupTaskImageView;
      ImageView sharedGroupTaskImageView = (ImageView) rootView.findViewById(id);
      if (sharedGroupTaskImageView == null) {
        break missingId;
      }

      id = R.id.sharedGroupTaskTextView;
      TextView sharedGroupTaskTextView = (TextView) rootView.findViewById(id);
      if (sharedGroupTaskTextView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root cast throws ClassCastException if
      // the bound view is not a ConstraintLayout.
      return new FragmentOptionsTaskCreateBinding((ConstraintLayout) rootView,
          individualGroupTaskContainer, individualGroupTaskDescriptionTextView,
          individualGroupTaskImageView, individualGroupTaskTextView, personalTaskContainer,
          personalTaskDescriptionTextView, personalTaskImageView, personalTaskTextView,
          sharedGroupTaskContainer, sharedGroupTaskDescriptionTextView, sharedGroupTaskImageView,
          sharedGroupTaskTextView);
    }
    // getResourceName turns the numeric id back into its full resource name. For example, the name
    // ends in id/sharedGroupTaskTextView when that view alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
