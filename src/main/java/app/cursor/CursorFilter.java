/*
 * Runs filtering for a CursorAdapter. Filter calls performFiltering on a worker thread, where the
 * constraint becomes a query cursor. It calls publishResults on the UI thread, which swaps that
 * cursor into the adapter. A failed or null query yields zero results and leaves the adapter's
 * current cursor in place.
 */
package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Filter that hands querying and conversion to its owner. The owner is cast to CursorAdapter, so any other
 * CursorOwner throws ClassCastException.
 */
public final class CursorFilter extends Filter {
    public CursorOwner owner;

    public interface CursorOwner {
    }

    public CursorFilter(CursorOwner cursorOwner) {
        this.owner = cursorOwner;
    }

    @Override
    public final CharSequence convertResultToString(Object obj) {
        CursorOwner cursorOwner = this.owner;
        Cursor cursor = (Cursor) obj;
        CursorAdapter adapter = (CursorAdapter) cursorOwner;
        return adapter.convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        CursorAdapter adapter = (CursorAdapter) this.owner;
        String str = "";
        // A null constraint is queried as the empty string.
        String charSequence2 = charSequence == null ? str : charSequence.toString();
        Cursor cursor = null;
        // A RuntimeException from the query is swallowed and treated as no cursor.
        try {
            Cursor result = adapter.runQueryOnBackgroundThread(charSequence2);
            if (result != null) {
                // Calling getCount makes the cursor count its rows here, on the worker thread,
                // rather than later on the UI thread.
                result.getCount();
            }
            cursor = result;
        } catch (RuntimeException unused) {
        }
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        CursorAdapter adapter = (CursorAdapter) this.owner;
        Cursor cursor = adapter.getCursor();
        Object obj = filterResults.values;
        // changeCursor closes the cursor it replaces. A null result, or the same cursor again,
        // leaves the adapter untouched.
        if (obj != null && obj != cursor) {
            adapter.changeCursor((Cursor) obj);
        }
    }
}
