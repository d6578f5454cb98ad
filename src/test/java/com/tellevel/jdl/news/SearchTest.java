/*
 * Drives the article search screen against the stub back end started by TestSupport.backend().
 * Text typed into the search box brings a page of results into the list, a drag at the list's end
 * appends the next page, and new text replaces the paged results with the first page of the new
 * query. The second test also empties the box, searches by a tag from the grid, and follows a
 * result to its results screen and then to the article, checking the Normal bean handed on. Every
 * count is polled with TestSupport.await, because the list fills only once a reply has been
 * handled.
 */
package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SearchActivity;
import com.tellevel.jdl.SearchResultsActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.utils.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Article search: as the text is typed, by tag, and the chosen result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Builds the row from the adapter with a null convertView instead of reading a laid-out child,
	 * so any position can be read, including rows off screen.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.search_item_title)).getText()
				.toString();
	}

	@Test
	public void aNewSearchStartsAtItsFirstPage() {
		TestSupport.backend();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = (EditText) search.findViewById(R.id.serachview_search);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		text.setText("导购");
		// The first page for this query has three rows.
		TestSupport.await("the first page", () -> list.getAdapter().getCount() == 3);
		// scrolling to the end of the results brings the next page
		News.drag(list, 300, 100);
		// One more row after the drag shows the second page was appended to the first, not put in
		// its place.
		TestSupport.await("the next page", () -> list.getAdapter().getCount() == 4);
		text.setText("测评");
		// Back to three rather than growing from four: a new query drops the old pages and starts
		// again at page one.
		TestSupport.await("the new search", () -> list.getAdapter().getCount() == 3);
		assertEquals("宝马G310R深度评测", title(list, 0));
	}

	@Test
	public void searchByTextAndTagThenOpen() {
		TestSupport.backend();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = (EditText) search.findViewById(R.id.serachview_search);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		text.setText("测评");
		TestSupport.await("the results", () -> list.getAdapter().getCount() == 3);
		assertEquals("宝马G310R深度评测", title(list, 0));
		text.setText("没有这种车");
		// A query with no match leaves the list empty instead of keeping the previous results.
		TestSupport.await("no results", () -> list.getAdapter().getCount() == 0);
		text.setText("测评");
		TestSupport.await("the results", () -> list.getAdapter().getCount() == 3);
		text.setText("");
		News.idle();
		// Emptying the box is checked after News.idle() with a plain assertion, not an await, so
		// the list must already be empty once pending work has run.
		assertEquals(0, list.getAdapter().getCount());

		GridView tags = (GridView) search.findViewById(R.id.s_gridview);
		// The tag at position 2 runs the same search as typing its word; the await below names its
		// results.
		tags.performItemClick(null, 2, 2);
		TestSupport.await("the 导购 results", () -> list.getAdapter().getCount() == 3);
		assertEquals("本田CB500X国内发布", title(list, 0));
		list.performItemClick(null, 0, 0);
		// Tapping a result opens the results screen for it, not the article directly.
		Intent chosen = News.started(search);
		assertEquals(SearchResultsActivity.class.getName(), chosen.getComponent().getClassName());

		// The results screen is built from the captured intent, so it receives the same extras the
		// search screen put in.
		SearchResultsActivity result = Robolectric.buildActivity(SearchResultsActivity.class, chosen).setup().get();
		MyListView one = (MyListView) result.findViewById(R.id.sresult_listview);
		assertEquals(1, News.rows(one));
		// Row 1 is tapped although the list holds one row; News.tapRow decides how that index maps
		// onto the list.
		News.tapRow(one, 1);
		Intent article = News.started(result);
		assertEquals(BodyActivity.class.getName(), article.getComponent().getClassName());
		// The article screen receives the chosen item as a serialized Normal under "data"; its id
		// identifies the article.
		assertEquals("103", ((Normal) article.getSerializableExtra("data")).id);
	}
}
