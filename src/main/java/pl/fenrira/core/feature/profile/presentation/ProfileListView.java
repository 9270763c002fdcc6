/*
 * Contract for a list of ReactionItem entries. Callers push data with an animate flag, read it
 * back, attach a listener for clicks and long clicks, and tune animation through a nested
 * controller that takes a mode and a supplier of ValueAnimator instances.
 */
package pl.fenrira.core.feature.profile.presentation;

import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function0;

public interface ProfileListView {
    void setData(List<ReactionItem> reactions, boolean animate);

    AnimationController getAnimationController();

    List<ReactionItem> getData();

    void setOnClickListener(ProfileItemListener profileItemListener);

    interface AnimationController {
        void setMode(AnimationMode mode);

        void setAnimatorProvider(Function0<android.animation.ValueAnimator> provider);

        enum AnimationMode {
            Sequential,
            Default;

            /**
             * Kotlin's EnumEntries view built from values(), holding Sequential then Default in
             * declaration order.
             */
            private static final EnumEntries<AnimationMode> entries = EnumEntriesKt.enumEntries(values());
        }
    }

    interface ProfileItemListener {
        void onClick(ReactionItem item);
        boolean onLongClick(ReactionItem item);
    }
}
