package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.MetadataVotes;
import app.resources.BindingVariables;
import app.resources.PluralRes;
import app.resources.StringRes;

public class VotesSummaryBinding extends MetadataVotesBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	@NonNull
	private final FrameLayout container;

	@NonNull
	private final TextView usersText;
	@NonNull
	private final TextView votesText;
	private long mDirtyFlags = -1L;

	public VotesSummaryBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view) {
		this(
				bindingComponent,
				view,
				ViewDataBinding.mapBindings(
						bindingComponent,
						view,
						3,
						sIncludes,
						sViewsWithIds));
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		boolean variableSet = true;
		if (BindingVariables.votes == variableId) {
			setVotes(
					(MetadataVotes) value);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setVotes(@Nullable MetadataVotes votes) {
		this.mVotes = votes;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BindingVariables.votes);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long bits = 0;
		synchronized (this) {
			bits = mDirtyFlags;
			mDirtyFlags = 0;
		}
		MetadataVotes votesData = mVotes;

		String votesSummary = null;

		boolean userNoData = false;
		boolean hasVotesData = false;

		int usersSum = 0;
		int votesSum = 0;

		boolean showUserVotesContainer = false;
		boolean showUsersLabel = false;
		boolean showVotesLabel = false;

		// When data is present the pass sets 0x4 and 0x20; when it is absent it sets 0x8 and 0x10.
		if ((bits & 0x3L) != 0) {
			userNoData = votesData == null;
			hasVotesData = !userNoData;
			if (userNoData) {
				bits |= 0x8L;
			} else {
				bits |= 0x4L;
			}
			if (hasVotesData) {
				bits |= 0x20L;
			} else {
				bits |= 0x10L;
			}
		}
		if ((bits & 0x3L) != 0) {
			if (votesData != null) {

				// The counts stay 0 when votes are null, so the summary is still formatted, with
				// zero quantities.
				usersSum = votesData.getUsersCountInLastMonth();
				votesSum = votesData.getVotesSumInLastMonth();
			}

			// This local usersText shadows the field only inside the block; the visibility call
			// below uses the field. With 1 user and 5 votes, each plural form is picked by its own
			// count, and both are put into votes_placeholder.
			String usersText = votesText.getResources()
					.getQuantityString(PluralRes.votes_placeholder_users,
							usersSum, usersSum);
			String votesSumText = votesText.getResources()
					.getQuantityString(PluralRes.votes_placeholder_votes,
							votesSum, votesSum);
			votesSummary = votesText.getResources()
					.getString(StringRes.votes_placeholder, usersText, votesSumText);
		}
		// 0x24 matches only when data is present, so isActive is read just then, and an active
		// record hides the users label.
		if ((bits & 0x24L) != 0) {
			if (votesData != null) {
				showUserVotesContainer = votesData.isActive();
			}
			if ((bits & 0x4L) != 0) {
				showUsersLabel = !showUserVotesContainer;
			}
		}
		if ((bits & 0x3L) != 0) {
			// without votes only the users label shows, otherwise the active flag picks the label
			if (userNoData) {
				showUsersLabel = true;
			}
			showVotesLabel = hasVotesData && showUserVotesContainer;
			// Exactly one label ends up visible in every case; for example, inactive data gives
			// showUsersLabel true and showVotesLabel false.
			ViewBindings.setVisibleOrGone(usersText, showUsersLabel);
			ViewBindings.setVisibleOrGone(votesText, showVotesLabel);
			ViewBindings.setHtmlText(
					votesText, votesSummary);
		}

	}

	private VotesSummaryBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view,
			@NonNull Object[] bindings) {
		// Zero observer slots; the bound views are the frame in slot 0 and the labels in slots 1
		// and 2.
		super(
				bindingComponent,
				view,
				0);
		this.container =
				(FrameLayout) bindings[0];
		this.container.setTag(null);
		this.usersText =
				(TextView) bindings[1];
		this.usersText.setTag(null);
		this.votesText =
				(TextView) bindings[2];
		this.votesText.setTag(null);
		setRootTag(view);
		invalidateAll();
	}
}
