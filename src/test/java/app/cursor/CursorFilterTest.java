/*
 * Tests that CursorFilter runs each query through its CursorOwner and takes result strings from
 * the owner's convertToString. It also checks that the resulting cursor goes to changeCursor only
 * when it differs from the current one. Owner records the last query and counts those hand-overs.
 */
package app.cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CursorFilterTest {
	/** A suggestions adapter that answers every query with its next cursor, as a caller would write it. */
	static final class Owner extends CursorAdapter implements CursorFilter.CursorOwner {
		/**
		 * The cursor the next query returns; the test sets it before filtering.
		 */
		MatrixCursor next;
		String query;
		int handedOver;

		Owner(Context context) {
			super(context, null, 0);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// performFiltering(null) must reach this point with a non-null constraint, or toString
			// would throw. The test expects it to arrive as an empty string.
			query = constraint.toString();
			return next;
		}

		@Override
		public void changeCursor(Cursor cursor) {
			handedOver++;
			super.changeCursor(cursor);
		}

		@Override
		public CharSequence convertToString(Cursor cursor) {
			// Column 1 is "name", so a row converts to its name.
			return cursor.getString(1);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new TextView(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}
	}

	@Test
	public void filteringHandsTheOwnerEachNewCursorOnce() {
		Owner owner = new Owner(RuntimeEnvironment.getApplication());
		CursorFilter filter = new CursorFilter(owner);
		owner.next = new MatrixCursor(new String[]{"_id", "name"});
		owner.next.addRow(new Object[]{1, "bells"});
		filter.publishResults("", filter.performFiltering(null));
		assertEquals("", owner.query);
		assertSame(owner.next, owner.getCursor());
		assertEquals(1, owner.handedOver);
		// The second query returns the same cursor object, so the hand-over count must stay at 1.
		filter.publishResults("", filter.performFiltering("b"));
		assertEquals("b", owner.query);
		assertEquals("an unchanged cursor is not handed over again", 1, owner.handedOver);
		owner.getCursor().moveToFirst();
		assertEquals("bells", filter.convertResultToString(owner.getCursor()));
		// The adapter still holds this cursor, so the test closes it.
		owner.getCursor().close();
	}
}
