package com.pelrolin.mp3cutter.Util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag a row up or down to reorder, swipe it left or right to remove it. Each step of a drag is
 * reported through onViewMoved; reallyMoved reports the whole drag once it ends.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    /**
     * What the list's adapter does with the gestures.
     */
    public interface ActionCompletionContract {
        /**
         * One step of a drag: the row at oldPosition now sits at newPosition.
         */
        void onViewMoved(int oldPosition, int newPosition);

        void onViewSwiped(int position);

        /**
         * A drag ended with its row moved from the first position to the last.
         */
        void reallyMoved(int from, int to);
    }

    private final ActionCompletionContract contract;
    /**
     * Where the current drag started and where it is now; -1 when no drag has moved a row.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    public SwipeAndDragHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAbsoluteAdapterPosition();
        int to = target.getAbsoluteAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        if (dragFrom == -1) {
            dragFrom = from;
        }
        dragTo = to;
        contract.onViewMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAbsoluteAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            contract.onViewSwiped(position);
        }
    }

    /**
     * Called when a drag or swipe is over; a drag that left its row elsewhere is reported once.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            contract.reallyMoved(dragFrom, dragTo);
        }
        dragFrom = -1;
        dragTo = -1;
    }
}
