/*
 * Drives RecyclerView add, move and remove animations through six lists: three of pending holders
 * and three of started ones. runPendingAnimations drains the pending lists in the order removals,
 * moves, additions, and starts every animation in that same pass. Each animation's end callback
 * reports the per-item finish and removes its entry from the started list. Once isRunning finds
 * all six lists empty, it calls dispatchAnimationsFinished. Adds and removes run through
 * ViewCompat property animators with listener classes, and moves run through an ObjectAnimator on
 * translationX and translationY.
 */
package com.dorbetro.common.baseListView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dorbetro.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removals slide right by the row's width while fading out. Additions rise from a quarter of the
 * root view's height below and fade in. Moves animate both offsets back to zero. The animate* calls
 * queue work, and runPendingAnimations starts it.
 */
public class RemoveOrderListItemAnimator extends SimpleItemAnimator {
    /**
     * Holders queued by animateAdd, animateMove and animateRemove wait in these pending lists
     * until runPendingAnimations drains them.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    /**
     * Entries move here when their animation starts and leave in the end callbacks; isRunning
     * checks these three lists as well as the pending ones.
     */
    private ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private ArrayList<MoveInfo> moveAnimations = new ArrayList<>();
    /**
     * Adds and removes use both the interpolator and the duration; moves use the duration but keep
     * ObjectAnimator's default interpolator.
     */
    private Interpolator interpolator = new LinearInterpolator();
    private long duration = 200L;

    /**
     * Animates from the offset and alpha set by setInitialAddState back to rest; the holder stays
     * in addAnimations until DefaultAddVpaListener.onAnimationEnd removes it.
     */
    private void animateAddImpl(RecyclerView.ViewHolder holder) {
        addAnimations.add(holder);
        ViewCompat.animate(holder.itemView).translationY(0.0F).alpha(1.0F).setDuration(duration).setInterpolator(interpolator)
                .setListener(new DefaultAddVpaListener(holder)).start();
    }

    /**
     * The target X is the row's current width, so a 1080-pixel row ends 1080 pixels right of its
     * slot, wholly outside it, at alpha 0.
     */
    private void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        removeAnimations.add(holder);
        ViewCompat.animate(holder.itemView).translationX(holder.itemView.getWidth()).alpha(0.0F).setInterpolator(interpolator)
                .setListener(new DefaultRemoveVpaListener(holder)).setDuration(duration).start();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The row is hidden until its add animation runs; returning true tells RecyclerView to
        // call runPendingAnimations later.
        holder.itemView.setAlpha(0.0F);
        prepareForAdd(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation makes a view caught mid-animation start from where it is
        // drawn. Example: laid out at fromY 300 with translationY 40 gives fromY 340; with toY
        // 200, deltaY is -140, so translationY becomes 140 and the view, laid out at 200, still
        // appears at 340.
        fromX = (int) (fromX + ViewCompat.getTranslationX(view));
        fromY = (int) (fromY + ViewCompat.getTranslationY(holder.itemView));
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no displacement the move is reported finished at once, and false tells RecyclerView
        // no pending work was added.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        } else {
            if (deltaX != 0) {
                ViewCompat.setTranslationX(view, -deltaX);
            }

            if (deltaY != 0) {
                ViewCompat.setTranslationY(view, -deltaY);
            }

            // runMoveAnimation reads only the holder; the start offsets travel as the translations
            // just set on the view.
            pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
            return true;
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // No start state is applied here; the row keeps its current alpha and translation until
        // runPendingAnimations starts the slide.
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public void endAnimations() {
        Log.e(RemoveOrderListItemAnimator.class.getSimpleName(), "end----------");
    }

    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty() || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !moveAnimations.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        // The flags are taken before any list is drained, so each phase below runs only if it had
        // queued work on entry.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (removalsPending || movesPending || additionsPending) {
            Iterator removalIterator;
            // All three phases start in this one call with no delay between them, so removals,
            // moves and additions play together; the order only decides which starts first.
            if (removalsPending) {
                removalIterator = pendingRemovals.iterator();

                while (removalIterator.hasNext()) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) removalIterator.next();
                    this.animateRemoveImpl(holder);
                }

                pendingRemovals.clear();
            }

            Iterator iterator;
            if (movesPending) {
                // Moves and additions are copied and their pending lists cleared before starting,
                // so those lists are already empty while the animations run. Removals are cleared
                // after their loop, which works because animateRemoveImpl adds to removeAnimations
                // and leaves pendingRemovals untouched during iteration.
                ArrayList<MoveInfo> moves = new ArrayList();
                moves.addAll(pendingMoves);
                pendingMoves.clear();
                iterator = moves.iterator();

                while (iterator.hasNext()) {
                    MoveInfo moveInfo = (MoveInfo) iterator.next();
                    this.runMoveAnimation(moveInfo);
                }

                moves.clear();
            }

            if (additionsPending) {
                ArrayList<RecyclerView.ViewHolder> additions = new ArrayList();
                additions.addAll(pendingAdditions);
                pendingAdditions.clear();
                iterator = additions.iterator();

                while (iterator.hasNext()) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) iterator.next();
                    this.animateAddImpl(holder);
                }

                additions.clear();
            }

        }
    }

    private void runMoveAnimation(final MoveInfo info) {
        // MoveInfo does not override equals, so the remove in onAnimationEnd matches this exact
        // instance.
        moveAnimations.add(info);
        View view = info.holder.itemView;
        // Both translations set in animateMove are animated back to 0.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", view.getTranslationX(), 0.0F),
                PropertyValuesHolder.ofFloat("translationY", view.getTranslationY(), 0.0F));
        animator.setDuration(duration);
        // At the end, the entry leaves moveAnimations before isRunning is checked; otherwise the
        // last move could never trigger dispatchAnimationsFinished.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                RemoveOrderListItemAnimator.this.dispatchMoveFinished(info.holder);
                RemoveOrderListItemAnimator.this.moveAnimations.remove(info);
                if (!RemoveOrderListItemAnimator.this.isRunning()) {
                    RemoveOrderListItemAnimator.this.dispatchAnimationsFinished();
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                RemoveOrderListItemAnimator.this.dispatchMoveStarting(info.holder);
            }
        });
        animator.start();
    }

    /**
     * setInitialAddState runs after resetViewState, so the offset and alpha it sets are the state
     * that animateAddImpl animates from.
     */
    private void prepareForAdd(RecyclerView.ViewHolder holder) {
        ScreenUtils.resetViewState(holder.itemView);
        this.setInitialAddState(holder);
    }

    /**
     * Subclasses can override the starting state. Example: with a 1920-pixel root view the row
     * starts 480 pixels below its slot; a root view not yet laid out has height 0, which leaves
     * only the fade.
     */
    protected void setInitialAddState(RecyclerView.ViewHolder holder) {
        View row = holder.itemView;
        ViewCompat.setTranslationY(row, row.getRootView().getHeight() * 0.25F);
        ViewCompat.setAlpha(holder.itemView, 0.0F);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
    }

    class MoveInfo {
        private RecyclerView.ViewHolder holder;

        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
        }
    }

    private static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        private VpaListenerAdapter() {
        }

        public void onAnimationStart(View view) {
        }

        public void onAnimationCancel(View view) {
        }

        public void onAnimationEnd(View view) {
        }
    }

    protected class DefaultRemoveVpaListener extends VpaListenerAdapter {
        RecyclerView.ViewHolder holder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        public void onAnimationStart(View view) {
            RemoveOrderListItemAnimator.this.dispatchRemoveStarting(this.holder);
        }

        /**
         * The row is reset before dispatchRemoveFinished hands the holder back to RecyclerView.
         * The holder leaves removeAnimations before dispatchFinishedWhenDone runs, so that check
         * can see the lists empty.
         */
        public void onAnimationEnd(View view) {
            ScreenUtils.resetViewState(view);
            RemoveOrderListItemAnimator.this.dispatchRemoveFinished(this.holder);
            RemoveOrderListItemAnimator.this.removeAnimations.remove(this.holder);
            RemoveOrderListItemAnimator.this.dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            ScreenUtils.resetViewState(view);
        }
    }

    protected class DefaultAddVpaListener extends VpaListenerAdapter {
        RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        public void onAnimationStart(View view) {
            RemoveOrderListItemAnimator.this.dispatchAddStarting(this.holder);
        }

        /**
         * Same order as the removal listener: reset the row, report the add, drop the holder from
         * addAnimations, then check whether every animation has ended.
         */
        public void onAnimationEnd(View view) {
            ScreenUtils.resetViewState(view);
            RemoveOrderListItemAnimator.this.dispatchAddFinished(this.holder);
            RemoveOrderListItemAnimator.this.addAnimations.remove(this.holder);
            RemoveOrderListItemAnimator.this.dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            ScreenUtils.resetViewState(view);
        }
    }
}
