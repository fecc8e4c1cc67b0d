/*
 * Binds the layout_badge layout, a LinearLayout root holding one LetterImageView with the id
 * badgeCount. inflate creates the layout and calls bind, which throws with the resource name of
 * badgeCount if that view is absent.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallelix.ui.view.imageView.LetterImageView;

import nl.vallelix.facilicom.R;

public final class LayoutBadgeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LetterImageView badgeCount;

  private LayoutBadgeBinding(@NonNull LinearLayout rootView,
      @NonNull LetterImageView badgeCount) {
    this.rootView = rootView;
    this.badgeCount = badgeCount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, the root is added by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBadgeBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.badgeCount;
      // A badgeCount view of a type other than LetterImageView fails this cast rather than the
      // null check.
      LetterImageView badgeCount = (LetterImageView) rootView.findViewById(id);
      if (badgeCount == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if bind is given a view of
      // another type.
      return new LayoutBadgeBinding((LinearLayout) rootView, badgeCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
