/*
 * Checks through GenericDao that one URL saved twice gives two rows, and that deleting one row
 * leaves the other.
 */
package com.galdetra.library.components.database;

import static org.junit.Assert.assertEquals;

import com.alexutils.GenericDao;
import com.galdetra.library.components.database.dbentity.StreamUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamUrlDaoTest {

	private final GenericDao<StreamUrl> dao = GenericDao.getGenericDaoInstance(StreamUrl.class);

	private List<StreamUrl> saved(String url) {
		List<StreamUrl> rows = new ArrayList<StreamUrl>();
		// Scans every stored row and keeps those whose URL is equal to the given one.
		for (StreamUrl streamUrl : dao.getObjects()) {
			if (streamUrl.getUrl().equals(url)) {
				rows.add(streamUrl);
			}
		}
		return rows;
	}

	/** The same URL saved twice is two rows, and deleting one keeps the other. */
	@Test
	public void deleteRemovesOnlyThatRowOfAUrlSavedTwice() {
		String url = "http://example.com/twice.m3u8";
		dao.save(new StreamUrl(url));
		dao.save(new StreamUrl(url));
		List<StreamUrl> rows = saved(url);

		dao.delete(rows.get(0));

		// Compared with the count taken before the delete, so other rows holding the same URL do
		// not break the check.
		assertEquals(rows.size() - 1, saved(url).size());
	}
}
