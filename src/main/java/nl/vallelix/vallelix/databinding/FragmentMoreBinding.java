/*
 * Holds typed references to the views of the fragment_more layout: a NestedScrollView root with a
 * header, a NavigationView and a ShimmerFrameLayout. inflate creates the layout and passes it to
 * bind. bind looks up each child by id and, if one is absent, fails with that id's resource name.
 * The header is wrapped in its own ViewMoreMenuHeaderBinding, so the header's children are checked
 * during the same bind call.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;

import nl.vallelix.facilicom.R;

/**
 * A view binding for layout <code>R.layout.fragment_more</code>
 */
public final class FragmentMoreBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ViewMoreMenuHeaderBinding moreMenuHeader;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ShimmerFrameLayout shimmerSkeletonLayout;

  private FragmentMoreBinding(@NonNull NestedScrollView rootView,
      @NonNull ViewMoreMenuHeaderBinding moreMenuHeader, @NonNull NavigationView navigationView,
      @NonNull ShimmerFrameLayout shimmerSkeletonLayout) {
    this.rootView = rootView;
    this.moreMenuHeader = moreMenuHeader;
    this.navigationView = navigationView;
    this.shimmerSkeletonLayout = shimmerSkeletonLayout;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params. When
    // attachToParent is true, parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.moreMenuHeader;
      View moreMenuHeader = rootView.findViewById(id);
      if (moreMenuHeader == null) {
        break missingId;
      }
      // The nested bind throws on its own if any header child is missing, so the error then names
      // that child's id rather than moreMenuHeader.
      ViewMoreMenuHeaderBinding binding_moreMenuHeader = ViewMoreMenuHeaderBinding.bind(moreMenuHeader);

      id = R.id.navigationView;
      NavigationView navigationView = (NavigationView) rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.shimmerSkeletonLayout;
      ShimmerFrameLayout shimmerSkeletonLayout = (ShimmerFrameLayout) rootView.findViewById(id);
      if (shimmerSkeletonLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a NestedScrollView.
      return new FragmentMoreBinding((NestedScrollView) rootView, binding_moreMenuHeader,
          navigationView, shimmerSkeletonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
