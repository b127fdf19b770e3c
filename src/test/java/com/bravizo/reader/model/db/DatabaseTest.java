/*
 * Exercises the generated DAOs from DaoManager's session, one table per test. Each test inserts a
 * row with a null id so the database assigns one, and finds it again with queryBuilder and
 * unique(), which returns the single match. It then updates a field, reads the row back by another
 * property, deletes it and checks that the table is empty. The annotation test also checks that
 * the rect list parsed from its string survives storage.
 */
package com.bravizo.reader.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.bravizo.reader.TestSupport;
import com.bravizo.reader.util.db.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

/**
 * A round trip through the app's session for each table: insert, query by a property, update,
 * delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void readingLogRoundTrip() {
        ReadingLogDao dao = DaoManager.getSessionInstance().getReadingLogDao();
        dao.insert(new ReadingLog(null, "/books/a.txt", "D1001", "reader", 3, new Date(1500), "cover.png",
                "示例文档", 10, "txt", "101", "abc", 2048L, 99L));
        // The arguments follow the entity's constructor order; filePath, date and fileSize are
        // read back to check that the order is right.
        ReadingLog log = dao.queryBuilder().where(ReadingLogDao.Properties.PCode.eq("D1001")).unique();
        assertEquals("/books/a.txt", log.getFilePath());
        assertEquals(new Date(1500), log.getDate());
        assertEquals(2048L, log.getFileSize());
        log.setPage(4);
        dao.update(log);
        // Querying by the updated value shows that update wrote the row, not only the object in
        // memory.
        assertEquals(4, dao.queryBuilder().where(ReadingLogDao.Properties.Page.eq(4)).unique().getPage());
        dao.delete(log);
        assertEquals(0, dao.count());
    }

    @Test
    public void txtStateRoundTrip() {
        TxtStateDao dao = DaoManager.getSessionInstance().getTxtStateDao();
        dao.insert(new TxtState(null, "abc", true, false, 12, 18));
        TxtState state = dao.queryBuilder().where(TxtStateDao.Properties.Md5.eq("abc")).unique();
        assertTrue(state.getIndexOk());
        assertEquals(18, state.getFontSize());
        state.setPageOk(true);
        dao.update(state);
        // The row is found by font size and still shows the pageOk value written by update.
        assertTrue(dao.queryBuilder().where(TxtStateDao.Properties.FontSize.eq(18)).unique().getPageOk());
        dao.delete(state);
        assertEquals(0, dao.count());
    }

    @Test
    public void epubChapterRoundTrip() {
        EpubChapterDao dao = DaoManager.getSessionInstance().getEpubChapterDao();
        dao.insert(new EpubChapter(null, "abc", 2, 30, 4));
        EpubChapter chapter = dao.queryBuilder().where(EpubChapterDao.Properties.Index.eq(4)).unique();
        assertEquals(30, chapter.getPageCount());
        chapter.setPage(7);
        dao.update(chapter);
        assertEquals(7, dao.queryBuilder().where(EpubChapterDao.Properties.Md5.eq("abc")).unique().getPage());
        dao.delete(chapter);
        assertEquals(0, dao.count());
    }

    @Test
    public void postilRoundTrip() {
        PostilDao dao = DaoManager.getSessionInstance().getPostilDao();
        Postil postil = new Postil();
        postil.setPCodeValue("D1001");
        postil.setPageValue("1");
        postil.setTokenValue("token-1");
        postil.setVersionValue("1");
        postil.setWholeJsonValue("{}");
        dao.insert(postil);
        // Conditions given together in where must all hold, so this matches document and page at
        // once.
        Postil stored = dao.queryBuilder().where(PostilDao.Properties.PCode.eq("D1001"), PostilDao.Properties.Page.eq("1")).unique();
        assertEquals("token-1", stored.getTokenValue());
        stored.setVersionValue("2");
        dao.update(stored);
        // The lookup uses the id the database assigned, read from the object returned by the
        // query.
        assertEquals("2", dao.queryBuilder().where(PostilDao.Properties.Id.eq(stored.getIdValue())).unique().getVersionValue());
        dao.delete(stored);
        assertEquals(0, dao.count());
    }

    @Test
    public void postilDetailRoundTripKeepsItsRects() {
        PostilDetailDao dao = DaoManager.getSessionInstance().getPostilDetailDao();
        PostilDetail item = TestSupport.annotation("u-1", "highlight", "0,0,100,20|0,20,80,40|0,40,60,60", 2000);
        // rect is overwritten with the bounding box of the three pieces, 0,0 to 100,60, while
        // rects keeps the three parsed pieces; both forms are checked after the read.
        item.setRect("0,0,100,60");
        dao.insert(item);

        PostilDetail stored = dao.queryBuilder().where(PostilDetailDao.Properties.PCode.eq("D1001"),
                PostilDetailDao.Properties.Page.eq("1"), PostilDetailDao.Properties.DbId.eq("u-1")).unique();
        // rects is stored apart from rect, and the three pieces come back as RectF values in their
        // original order.
        assertEquals(Arrays.asList(new RectF(0, 0, 100, 20), new RectF(0, 20, 80, 40), new RectF(0, 40, 60, 60)), stored.getRects());
        assertEquals("0,0,100,60", stored.getRect());
        assertEquals("2000", stored.getUpdateTime());
        stored.setLocalState(1);
        dao.update(stored);
        // load by primary key reads the row again, so the updated localState comes from the
        // database.
        assertEquals(1, dao.load(stored.getId()).getLocalState());
        dao.delete(stored);
        assertEquals(0, dao.count());
    }
}
