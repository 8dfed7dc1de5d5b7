/*
 * Runs the database layer against the real database that AppTestBase opens before each test:
 * ClosetDatabase and OutfitDatabase saves, raw SQL queries and deletes, ReadOutfitDao.saveAll, and
 * the CacheBase and AppCache key-value stores. The tests check that a second save of the same id
 * updates rather than adds, that delete reports whether a row went, and what the stores return for
 * keys never written.
 */
package outfit.style.mycloset;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import db.DatabaseManager;
import outfit.style.mycloset.cache.AppCache;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataLayerTest extends AppTestBase {

    /**
     * The query below matches this id as a substring of ClosetGroupID, so an item that lists it
     * among other groups would match too.
     */
    private static final String TOPS = "e13eb25d-1a53-43f3-8525-a7ececc0db24";

    /**
     * Each call gets a new random id, so two calls make two rows. The created date is fixed at
     * 1500000000000 ms so the round trip can be compared exactly.
     */
    private Clothes clothes(String group, double price) {
        Clothes c = new Clothes();
        c.setClothesID(UUID.randomUUID().toString());
        c.setClosetGroupID(group);
        c.setBrand("Brand");
        c.setPrice(price);
        c.setCreatedDate(new Date(1500000000000L));
        c.setFileImages("a.jpg;");
        return c;
    }

    @Test
    public void clothesAreSavedFoundUpdatedAndDeletedOneByOne() {
        ClosetDatabase db = ClosetDatabase.getInstance();
        Clothes top = clothes(TOPS, 10);
        Clothes other = clothes("48b46a30-41a4-4c78-91b9-53314e609f03", 5);
        assertTrue(db.save(top));
        assertTrue(db.save(other));

        List<Clothes> tops = db.rawQuery("SELECT * FROM Clothes WHERE ClosetGroupID like '%" + TOPS + "%'");
        assertEquals(1, tops.size());
        assertEquals(top.getClothesID(), tops.get(0).getClothesID());
        assertEquals(top.getCreatedDate(), tops.get(0).getCreatedDate());

        // Saving the same id again updates the row. The count stays 2, and at 12.5 against 5 the
        // top now sorts first by Price DESC.
        top.setPrice(12.5);
        assertTrue(db.save(top));
        List<Clothes> all = db.rawQuery("SELECT * FROM Clothes ORDER BY Price DESC");
        assertEquals(2, all.size());
        assertEquals(12.5, all.get(0).getPrice(), 0);

        assertTrue(db.delete(top));
        all = db.rawQuery("SELECT * FROM Clothes");
        assertEquals(1, all.size());
        assertEquals(other.getClothesID(), all.get(0).getClothesID());
    }

    @Test
    public void outfitIsDeletedByItsIdAloneAndItsPhotosAreNotDoubled() {
        Outfit outfit = new Outfit();
        outfit.setOutfitID("o1");
        outfit.setOutfitName("Monday");
        outfit.setCategoryID("spring;");
        outfit.setFavorite(1);
        outfit.setCreatedDate(new Date());
        assertTrue(OutfitDatabase.getInstance().save(outfit));
        outfit.setOutfitName("Tuesday");
        assertTrue(OutfitDatabase.getInstance().save(outfit));
        List<Outfit> found = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit WHERE CategoryID like '%spring%'");
        assertEquals(1, found.size());
        assertEquals("Tuesday", found.get(0).getOutfitName());

        ReadOutfit photo = new ReadOutfit();
        photo.setReadOutfitID("r1");
        photo.setOutfitID("o1");
        ReadOutfitDao.getInstance().saveAll(Arrays.asList(photo));
        // A second saveAll of the same ReadOutfitID still leaves one row.
        ReadOutfitDao.getInstance().saveAll(Arrays.asList(photo));
        assertEquals(1, ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit WHERE OutfitID = 'o1'").size());

        // Only the id is set, and delete finds the row by it. A second delete of the gone row
        // returns false.
        Outfit byId = new Outfit();
        byId.setOutfitID("o1");
        assertTrue(OutfitDatabase.getInstance().delete(byId));
        assertTrue(OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit").isEmpty());
        assertFalse(OutfitDatabase.getInstance().delete(byId));
    }

    @Test
    public void settingsAndCachedStringsSurviveReopening() {
        CacheBase cache = CacheBase.getInstance();
        // Keys never written read as -1 from getInt, false from getBoolean and null from
        // getString.
        assertEquals(-1, cache.getInt("GENDER"));
        assertFalse(cache.getBoolean("FirtSetting"));
        assertNull(cache.getString("EndAds"));
        cache.putInt("GENDER", 0);
        cache.putString("EndAds", "2030/01/01 10:00");
        // clear removes the key, so EndAds reads null again after closing.
        cache.clear("EndAds");

        assertNull(AppCache.getInstance().getString("UrlProfile"));
        AppCache.getInstance().putString("UrlProfile", "first");
        // The second put replaces the first, and its apostrophe must come back unchanged.
        AppCache.getInstance().putString("UrlProfile", "it's new");
        // The reads below come after closeDatabase, so they show what was kept through closing it.
        DatabaseManager.getInstance().closeDatabase();

        assertEquals(0, CacheBase.getInstance().getInt("GENDER"));
        assertNull(CacheBase.getInstance().getString("EndAds"));
        assertEquals("it's new", AppCache.getInstance().getString("UrlProfile"));
    }
}
