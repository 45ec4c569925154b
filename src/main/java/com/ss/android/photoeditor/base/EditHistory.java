/*
 * Keeps one process-wide history of editing steps and derives the current bitmap from it.
 * addRecord applies a new step to the current image. undo removes the last step and replays every
 * remaining step on the original, so its cost grows with the number of steps. start must run
 * before steps are added, because it sets the original and clears both lists. Listeners receive
 * the step count when they register and after every change.
 */
package com.ss.android.photoeditor.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps applied to the image of the editing session. The current image is the original with
 * every step applied in order; undo drops the last step.
 */
public final class EditHistory {
    private static final EditHistory INSTANCE = new EditHistory();

    private final List<Operation2> steps = new ArrayList<>();
    private final List<HistoryListener> listeners = new ArrayList<>();
    private Bitmap origin;
    private Bitmap current;

    public static EditHistory getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a session on the given image, with no steps and no listeners.
     */
    public void start(Bitmap image) {
        // Listeners are cleared too, so views from an earlier session stop hearing about this one.
        steps.clear();
        listeners.clear();
        origin = image;
        current = image;
    }

    public Bitmap getCurrentBitmap() {
        return current;
    }

    public void addRecord(Operation2 operation) {
        steps.add(operation);
        // Only current changes here; origin stays as given to start, which is what lets undo
        // rebuild from it.
        current = operation.applyTo(current);
        notifyChanged();
    }

    /**
     * Drops the last step; false when there is none.
     */
    public boolean undo() {
        if (steps.isEmpty()) {
            return false;
        }
        steps.remove(steps.size() - 1);
        // Replays from the original rather than reversing a step. For example, with steps A, B and
        // C, undo drops C and computes B(A(origin)).
        Bitmap image = origin;
        for (Operation2 step : steps) {
            image = step.applyTo(image);
        }
        current = image;
        notifyChanged();
        return true;
    }

    public void addListener(HistoryListener listener) {
        listeners.add(listener);
        // The new listener is told the current length at once, so it needs no separate first read.
        listener.onChanged(steps.size());
    }

    private void notifyChanged() {
        // Iterates over a copy, so a listener may add or remove listeners while it is being
        // notified without a ConcurrentModificationException.
        for (HistoryListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(steps.size());
        }
    }

    public interface HistoryListener {
        void onChanged(int length);
    }

    public interface OperationVisitor {
    }

    /**
     * One editing step. By default it renders a layer whose source rect covers the whole image, and
     * that part of the layer is drawn over the image.
     */
    public abstract static class Operation2 {
        public abstract RectF getSourceRect();

        public abstract RectF getDestRect();

        public abstract Bitmap renderResult();

        public abstract OperationVisitor accept(OperationVisitor visitor);

        public Bitmap applyTo(Bitmap image) {
            // Works on a mutable ARGB_8888 copy, so the input bitmap, possibly origin or an
            // earlier result, is never drawn on.
            Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap layer = renderResult();
            Rect source = new Rect();
            getSourceRect().round(source);
            // The source rect's part of the layer is scaled onto the whole result, so a layer made
            // at screen size lands on the full image.
            new Canvas(result).drawBitmap(layer, source, new Rect(0, 0, result.getWidth(), result.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        }
    }
}
