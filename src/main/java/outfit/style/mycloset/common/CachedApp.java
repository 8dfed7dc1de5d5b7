/*
 * Keeps two lists of ClosetGroup records as JSON strings in AppCache: outfit categories under one
 * key and clothes categories under another. Every write reads the whole list through the matching
 * getter, changes it in memory, serializes it again with GsonFactory's Gson and stores the full
 * string back under the same key. New entries get a random UUID string as their ID. Clothes
 * categories also carry the ID of the outfit group they belong to.
 */
package outfit.style.mycloset.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import db.GsonFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import outfit.style.mycloset.cache.AppCache;
import outfit.style.mycloset.model.ClosetGroup;

public class CachedApp {

    public CachedApp() {

    }

    /**
     * Adds an outfit category with a fresh random ID. The title is not checked, so adding the same
     * name twice gives two entries with different IDs.
     */
    public void putCategoryOutfitNew(String nameGroup) {
        ClosetGroup closetGroup = new ClosetGroup();
        closetGroup.setTitle(nameGroup);
        closetGroup.setClosetGroupID(UUID.randomUUID().toString());
        //put closet_group
        List<ClosetGroup> listCached = getCategoryOutfitCached();
        listCached.add(closetGroup);
        String jsonCachedList = GsonFactory.createGson().toJson(listCached);
        AppCache.getInstance().putString("CACHED_LIST_CATEGORY_OUTFIT_2", jsonCachedList);
    }

    /**
     * Returns an empty, modifiable list when nothing is stored or when reading or parsing throws,
     * so the put methods can append to the result directly. The exception is printed and not
     * rethrown.
     */
    public List<ClosetGroup> getCategoryOutfitCached() {
        List<ClosetGroup> listCached = new ArrayList<>();
        try {
            String jsonCachedList = AppCache.getInstance().getString("CACHED_LIST_CATEGORY_OUTFIT_2");
            if (jsonCachedList != null && jsonCachedList.length() > 0) {
                Type listType = new TypeToken<ArrayList<ClosetGroup>>() {
                }.getType();
                Gson gson = GsonFactory.createGson();
                listCached = gson.fromJson(jsonCachedList, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCached;
    }

    /**
     * Works like putCategoryOutfitNew but on the clothes list, and stores outfitGroupID as the new
     * entry's parent ID. The code does not check that the parent exists.
     */
    public void putCategoryNew(String nameGroup, String outfitGroupID) {
        ClosetGroup closetGroup = new ClosetGroup();
        closetGroup.setTitle(nameGroup);
        closetGroup.setParentID(outfitGroupID);
        closetGroup.setClosetGroupID(UUID.randomUUID().toString());
        //put closet_group
        List<ClosetGroup> listCached = getCategoryCached();
        listCached.add(closetGroup);
        String jsonCachedList = GsonFactory.createGson().toJson(listCached);
        AppCache.getInstance().putString("CACHED_LIST_CATEGORY_CLOTHES", jsonCachedList);
    }

    /**
     * Unlike getCategoryOutfitCached, this has no try/catch, so an exception from reading or
     * parsing the stored JSON reaches the caller.
     */
    public List<ClosetGroup> getCategoryCached() {
        String jsonCachedList = AppCache.getInstance().getString("CACHED_LIST_CATEGORY_CLOTHES");
        List<ClosetGroup> listCached = new ArrayList<>();
        if (jsonCachedList != null && jsonCachedList.length() > 0) {
            Type listType = new TypeToken<ArrayList<ClosetGroup>>() {
            }.getType();
            Gson gson = GsonFactory.createGson();
            listCached = gson.fromJson(jsonCachedList, listType);
        }
        return listCached;
    }

    /**
     * Removes at most the first entry whose ID matches, ignoring case. The break right after
     * remove stops the for-each before its iterator advances again, which on an ArrayList would
     * throw ConcurrentModificationException. The list is written back even when nothing matched,
     * and clothes entries that point to the removed group are left as they are.
     */
    public void deleteCategoryOutfit(String closetGroupID) {
        List<ClosetGroup> listCached = getCategoryOutfitCached();
        for (ClosetGroup item : listCached) {
            if (item.getClosetGroupID().equalsIgnoreCase(closetGroupID)) {
                listCached.remove(item);
                break;
            }
        }
        String jsonCachedList = GsonFactory.createGson().toJson(listCached);
        AppCache.getInstance().putString("CACHED_LIST_CATEGORY_OUTFIT_2", jsonCachedList);
    }

    /**
     * Same removal as deleteCategoryOutfit, applied to the clothes-category list and its key.
     */
    public void deleteCategory(String closetGroupID) {
        List<ClosetGroup> listCached = getCategoryCached();
        for (ClosetGroup item : listCached) {
            if (item.getClosetGroupID().equalsIgnoreCase(closetGroupID)) {
                listCached.remove(item);
                break;
            }
        }
        String jsonCachedList = GsonFactory.createGson().toJson(listCached);
        AppCache.getInstance().putString("CACHED_LIST_CATEGORY_CLOTHES", jsonCachedList);
    }
}
